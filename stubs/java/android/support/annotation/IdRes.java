// Stand-in for android.support.annotation.IdRes: a marker with no effect.
package android.support.annotation;

public @interface IdRes {
}
