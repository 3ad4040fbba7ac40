/*
 * Glide RequestManager subclass that applies only AppRequestOptions and returns AppRequestBuilder
 * from its builder methods. A(RequestOptions) converts other options before passing them on,
 * a(Class) constructs the builder directly, and the remaining overrides only cast the superclass's
 * result.
 */
package image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import lifecycle.Lifecycle;
import lifecycle.RequestManagerTreeNode;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void A(RequestOptions options) {
        // Options of this type pass straight through; any other, null included, goes to a new
        // AppRequestOptions's a method and that result is applied, so super.A only ever receives
        // an AppRequestOptions.
        if(options instanceof  AppRequestOptions) {
            super.A(options);
            return;
        }

        super.A(new AppRequestOptions().a(options));
    }

    @Override
    public AppRequestBuilder a(Class resourceClass) {
        return new AppRequestBuilder(this.a, this, resourceClass, this.b);
    }

    @Override
    public AppRequestBuilder e() {
        // The casts here succeed only when the superclass returns an AppRequestBuilder; otherwise
        // a ClassCastException is thrown.
        return (AppRequestBuilder) super.e();
    }

    @Override
    public AppRequestBuilder j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public AppRequestBuilder p(Bitmap bitmap) {
        return (AppRequestBuilder) super.p(bitmap);
    }

    @Override
    public AppRequestBuilder q(Uri uri) {
        return (AppRequestBuilder) super.q(uri);
    }

    @Override
    public AppRequestBuilder r(File file) {
        return (AppRequestBuilder) super.r(file);
    }

    @Override
    public AppRequestBuilder s(Integer resourceId) {
        return (AppRequestBuilder) super.s(resourceId);
    }

    @Override
    public AppRequestBuilder t(Object model) {
        return (AppRequestBuilder) super.t(model);
    }

    @Override
    public AppRequestBuilder u(String path) {
        return (AppRequestBuilder) super.u(path);
    }

    @Override
    public AppRequestBuilder v(byte[] bytes) {
        return (AppRequestBuilder) super.v(bytes);
    }


}
