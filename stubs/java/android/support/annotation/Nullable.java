// Stand-in for android.support.annotation.Nullable: a marker with no effect.
package android.support.annotation;

public @interface Nullable {
}
