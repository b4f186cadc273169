/*
 * Orders Scope objects by comparing their scope URI strings lexicographically; any argument that
 * is not a Scope throws ClassCastException.
 */
package androidx.core.legacy;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Scope firstScope = (Scope) first;
      Scope secondScope = (Scope) second;
      return firstScope.getScopeUri().compareTo(secondScope.getScopeUri());
   }
}
