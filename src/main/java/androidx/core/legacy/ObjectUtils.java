/*
 * Small helpers for equals, hashCode and toString: a null-safe equality test, an order-sensitive
 * hash over several values, and a builder that renders an object as SimpleName{name=value, ...} in
 * the order the fields were added.
 */
package androidx.core.legacy;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectUtils {
    public static int hashCode(Object... objects) {
        // The hash depends on argument order and accepts null elements, so ServiceKey hashes its
        // four fields the same way whenever equal finds them equal.
        return Arrays.hashCode(objects);
    }

    public static ObjectUtils.ToStringHelper toStringHelper(Object object) {
        return new ObjectUtils.ToStringHelper(object);
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; null against non-null gives false without calling equals.
        return a == b || a != null && a.equals(b);
    }

    public static final class ToStringHelper {
        private final Object object;
        private final List<String> fields;

        private ToStringHelper(Object object) {
            this.object = Preconditions.checkNotNull(object);
            this.fields = new ArrayList<String>();
        }

        public final ToStringHelper add(String name, Object value) {
            List<String> fieldList = this.fields;
            String checkedName = Preconditions.checkNotNull(name);
            // String.valueOf turns a null value into the text null instead of failing.
            String valueString = String.valueOf(value);
            StringBuilder builder = new StringBuilder(checkedName.length() + 1 + valueString.length());
            builder.append(checkedName);
            builder.append("=");
            builder.append(valueString);
            fieldList.add(builder.toString());
            return this;
        }

        @Override
        public final String toString() {
            // A Point given add("x", 1) and then add("y", 2) renders as Point{x=1, y=2}, and one
            // with no fields renders as Point{}.
            StringBuilder builder = new StringBuilder(100).append(this.object.getClass().getSimpleName()).append('{');
            int size = this.fields.size();

            for (int i = 0; i < size; ++i) {
                builder.append(this.fields.get(i));
                if (i < size - 1) {
                    builder.append(", ");
                }
            }

            return builder.append('}').toString();
        }
    }
}
