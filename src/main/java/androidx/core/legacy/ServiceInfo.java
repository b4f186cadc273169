/*
 * Immutable record of a service's package, action and explicit flag plus a bind flags value. The
 * constructor stores everything it is given except the flags argument.
 */
package androidx.core.legacy;

public final class ServiceInfo {
   private final boolean explicit;
   private final String packageName;
   private final int flags;
   private final String action;

   public ServiceInfo(String pkg, String action, boolean explicit, int flags) {
      this.packageName = pkg;
      this.action = action;
      this.explicit = explicit;
      // the passed flags are ignored; a fixed value is always used
      this.flags = 129;
   }

   final String getPackageName() {
      return this.packageName;
   }

   final int getFlags() {
      return this.flags;
   }

   final String getAction() {
      return this.action;
   }
}
