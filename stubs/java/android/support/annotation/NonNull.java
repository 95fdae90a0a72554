// Stand-in for android.support.annotation.NonNull: a marker with no effect.
package android.support.annotation;

public @interface NonNull {
}
