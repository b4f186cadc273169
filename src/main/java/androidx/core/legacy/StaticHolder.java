/*
 * Declares an empty package-private class with no fields or methods.
 */
package androidx.core.legacy;

final class StaticHolder {
}
