/*
 * Final RequestOptions subclass whose overrides each call the superclass method of the same name
 * with the same arguments and cast the result to AppRequestOptions, so chained option calls keep
 * this type. It adds no fields or logic of its own. AppRequestManager.A turns any other options
 * object into one of these before applying it, so options passed through that method reach its
 * superclass as this class.
 */
package image.request;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import options.Option;
import options.ResourceTransformation;
import options.Transformation;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * AppRequestManager.A calls this on a fresh instance with the options it was given, null
     * included; the cast result is what gets applied.
     */
    @Override
    public AppRequestOptions a(BaseRequestOptions options) {
        return (AppRequestOptions)super.a(options);
    }

    /**
     * b has no counterpart in AppRequestBuilder; like the rest, it only narrows the return type.
     */
    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions)super.b();
    }

    /**
     * Narrowed clone paired with the Cloneable declaration, so a copy needs no cast at the call
     * site, provided the superclass's clone returns this class.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions)super.clone();
    }

    @Override
    public AppRequestOptions g(Class resourceClass) {
        return (AppRequestOptions)super.g(resourceClass);
    }

    @Override
    public AppRequestOptions h(DiskCacheStrategy strategy) {
        return (AppRequestOptions)super.h(strategy);
    }

    @Override
    public AppRequestOptions k(DownsampleStrategy strategy) {
        return (AppRequestOptions)super.k(strategy);
    }

    @Override
    public AppRequestOptions m(int resourceId) {
        return (AppRequestOptions)super.m(resourceId);
    }

    @Override
    public AppRequestOptions n(Drawable drawable) {
        return (AppRequestOptions)super.n(drawable);
    }

    @Override
    public AppRequestOptions W() {
        return (AppRequestOptions)super.W();
    }

    @Override
    public AppRequestOptions X() {
        return (AppRequestOptions)super.X();
    }

    @Override
    public AppRequestOptions Y() {
        return (AppRequestOptions)super.Y();
    }

    @Override
    public AppRequestOptions Z() {
        return (AppRequestOptions)super.Z();
    }

    /**
     * Width and height reach the superclass as given, with no checks here.
     */
    @Override
    public AppRequestOptions c0(int width, int height) {
        return (AppRequestOptions)super.c0(width, height);
    }

    @Override
    public AppRequestOptions d0(int resourceId) {
        return (AppRequestOptions)super.d0(resourceId);
    }

    @Override
    public AppRequestOptions e0(Drawable drawable) {
        return (AppRequestOptions)super.e0(drawable);
    }

    @Override
    public AppRequestOptions f0(Priority priority) {
        return (AppRequestOptions)super.f0(priority);
    }

    /**
     * The value is typed Object, so this level does not check it against the Option.
     */
    @Override
    public AppRequestOptions l0(Option option, Object value) {
        return (AppRequestOptions)super.l0(option, value);
    }

    @Override
    public AppRequestOptions m0(Transformation transformation) {
        return (AppRequestOptions)super.m0(transformation);
    }

    @Override
    public AppRequestOptions n0(float multiplier) {
        return (AppRequestOptions)super.n0(multiplier);
    }

    @Override
    public AppRequestOptions o0(boolean enabled) {
        return (AppRequestOptions)super.o0(enabled);
    }

    @Override
    public AppRequestOptions p0(Resources.Theme theme) {
        return (AppRequestOptions)super.p0(theme);
    }

    /**
     * Takes a single ResourceTransformation; unlike AppRequestBuilder, there is no varargs u0
     * override here.
     */
    @Override
    public AppRequestOptions r0(ResourceTransformation transformation) {
        return (AppRequestOptions)super.r0(transformation);
    }

    @Override
    public AppRequestOptions v0(boolean enabled) {
        return (AppRequestOptions)super.v0(enabled);
    }
}
