/*
 * Subclass of Glide's RequestBuilder whose overrides each call the superclass method of the same
 * name with the same arguments and cast its result to AppRequestBuilder. Narrowing the return type
 * lets a chain of calls started from AppRequestManager keep this type to its end. No override adds
 * state or logic, so behaviour is the superclass's; each cast succeeds only when the superclass
 * returns an AppRequestBuilder, and a ClassCastException is thrown otherwise.
 * AppRequestManager.a(Class) creates instances of this class.
 */
package image.request;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;

import options.Option;
import options.ResourceTransformation;
import options.Transformation;

import java.io.File;

public class AppRequestBuilder extends RequestBuilder implements Cloneable{

    /**
     * AppRequestManager.a(Class) calls this with its inherited fields a and b in the Glide and
     * Context slots and itself as the RequestManager.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    /**
     * Many names here also appear in AppRequestOptions with matching parameter types, so the same
     * calls made on a builder stay typed as AppRequestBuilder.
     */
    @Override
    public AppRequestBuilder f0(Priority priority) {
        return (AppRequestBuilder) super.f0(priority);
    }

    @Override
    public AppRequestBuilder l0(Option option, Object value) {
        return (AppRequestBuilder) super.l0(option, value);
    }

    @Override
    public AppRequestBuilder m0(Transformation transformation) {
        return (AppRequestBuilder) super.m0(transformation);
    }

    @Override
    public AppRequestBuilder n0(float multiplier) {
        return (AppRequestBuilder) super.n0(multiplier);
    }

    @Override
    public AppRequestBuilder o0(boolean enabled) {
        return (AppRequestBuilder) super.o0(enabled);
    }

    @Override
    public AppRequestBuilder p0(Resources.Theme theme) {
        return (AppRequestBuilder) super.p0(theme);
    }

    @Override
    public AppRequestBuilder r0(ResourceTransformation transformation) {
        return (AppRequestBuilder) super.r0(transformation);
    }

    /**
     * Varargs form: the array, empty or not, goes to super.u0 as given.
     */
    @Override
    public AppRequestBuilder u0(ResourceTransformation... transformations) {
        return (AppRequestBuilder) super.u0(transformations);
    }

    /**
     * Takes TransitionOptions, a type for which AppRequestOptions has no override.
     */
    @Override
    public AppRequestBuilder W0(TransitionOptions transitionOptions) {
        return (AppRequestBuilder) super.W0(transitionOptions);
    }

    @Override
    public AppRequestBuilder v0(boolean enabled){
        return (AppRequestBuilder) super.v0(enabled);
    }

    /**
     * w0 here and L0 below both take a RequestListener and forward it unchanged to the superclass
     * method of the same name.
     */
    @Override
    public AppRequestBuilder w0(RequestListener requestListener) {
        return (AppRequestBuilder) super.w0(requestListener);
    }

    @Override
    public AppRequestBuilder a(BaseRequestOptions options) {
        return (AppRequestBuilder) super.a(options);
    }

    /**
     * The no-argument overrides c, d, e, j, o and W through Z narrow only the return type.
     */
    @Override
    public AppRequestBuilder c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public AppRequestBuilder d() {
        return (AppRequestBuilder) super.d();
    }

    @Override
    public AppRequestBuilder e() {
        return (AppRequestBuilder) super.e();
    }

    /**
     * Narrowed clone, so a copied builder keeps the subtype without a cast at the call site; the
     * class also declares Cloneable.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder g(Class resourceClass) {
        return (AppRequestBuilder) super.g(resourceClass);
    }

    @Override
    public AppRequestBuilder h(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.h(strategy);
    }

    @Override
    public AppRequestBuilder j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public AppRequestBuilder k(DownsampleStrategy strategy) {
        return (AppRequestBuilder) super.k(strategy);
    }

    @Override
    public AppRequestBuilder m(int resourceId) {
        return (AppRequestBuilder) super.m(resourceId);
    }

    @Override
    public AppRequestBuilder n(Drawable drawable) {
        return (AppRequestBuilder) super.n(drawable);
    }

    @Override
    public AppRequestBuilder o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public AppRequestBuilder p(DecodeFormat format) {
        return (AppRequestBuilder) super.p(format);
    }

    @Override
    public AppRequestBuilder L0(RequestListener requestListener) {
            return (AppRequestBuilder) super.L0(requestListener);
    }

    /**
     * M0 through S0 take a Bitmap, Uri, File, Integer resource id, Object, String path and byte
     * array, matching the parameter types of AppRequestManager's p through v.
     */
    @Override
    public AppRequestBuilder M0(Bitmap bitmap) {
        return (AppRequestBuilder) super.M0(bitmap);
    }

    @Override
    public AppRequestBuilder N0(Uri uri) {
        return (AppRequestBuilder) super.N0(uri);
    }

    @Override
    public AppRequestBuilder O0(File file) {
        return (AppRequestBuilder) super.O0(file);
    }

    /**
     * Integer rather than int, so a null reference reaches the superclass unchanged, unlike m(int)
     * above, which takes a primitive.
     */
    @Override
    public AppRequestBuilder P0(Integer resourceId) {
        return (AppRequestBuilder) super.P0(resourceId);
    }

    @Override
    public AppRequestBuilder Q0(Object model) {
        return (AppRequestBuilder) super.Q0(model);
    }

    @Override
    public AppRequestBuilder R0(String path) {
        return (AppRequestBuilder) super.R0(path);
    }

    @Override
    public AppRequestBuilder S0(byte[] bytes) {
        return (AppRequestBuilder) super.S0(bytes);
    }

    @Override
    public AppRequestBuilder W() {
        return (AppRequestBuilder) super.W();
    }

    @Override
    public AppRequestBuilder X() {
        return (AppRequestBuilder) super.X();
    }

    @Override
    public AppRequestBuilder Y() {
        return (AppRequestBuilder) super.Y();
    }

    @Override
    public AppRequestBuilder Z() {
        return (AppRequestBuilder) super.Z();
    }

    /**
     * Width and height are passed through as given; no range check happens here.
     */
    @Override
    public AppRequestBuilder c0(int width, int height) {
        return (AppRequestBuilder) super.c0(width, height);
    }

    @Override
    public AppRequestBuilder d0(int resourceId) {
        return (AppRequestBuilder) super.d0(resourceId);
    }

    @Override
    public AppRequestBuilder e0(Drawable drawable) {
        return (AppRequestBuilder) super.e0(drawable);
    }
}
