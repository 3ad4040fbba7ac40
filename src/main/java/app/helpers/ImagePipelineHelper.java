/*
 * Builds one Fresco image pipeline config backed by an OkHttp client and installs it into Fresco.
 * createImagePipeline assembles a bitmap memory cache sized from the heap, two disk caches and a
 * client with a capped request dispatcher. getImagePipeline keeps the result in a static field, so
 * initializeFresco and any later caller share the same config.
 */
package app.helpers;

import android.content.Context;

import com.facebook.common.internal.Supplier;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

import com.facebook.cache.disk.DiskCacheConfig;

import java.util.concurrent.Executors;

import com.facebook.drawee.backends.pipeline.Fresco;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;

import app.api.DebugHttpConfigurer;

import app.network2.DomainRedirectInterceptor;

import app.preferences.AppPreferences;


public abstract class ImagePipelineHelper {
	public static com.facebook.imagepipeline.core.ImagePipelineConfig imagePipeline;
	public static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
	/**
	 * A quarter of the maximum heap: a 256 MB limit gives 64 MB for the bitmap cache and for its
	 * eviction queue.
	 */
	public static final int CACHE_SIZE = MAX_MEMORY / 4;


	public static com.facebook.imagepipeline.core.ImagePipelineConfig createImagePipeline(final Context context) {
		// Only total bytes are bounded here; entry counts and the per-entry size are
		// Integer.MAX_VALUE, so eviction is driven by CACHE_SIZE alone.
		final MemoryCacheParams cacheParams = new MemoryCacheParams(CACHE_SIZE, Integer.MAX_VALUE, CACHE_SIZE,
				Integer.MAX_VALUE, Integer.MAX_VALUE);
		Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
			@Override
			public MemoryCacheParams get() {
				return cacheParams;
			}
		};
		// Small-image disk cache of up to 50 MB, cut to 10 MB and then 5 MB as device disk space
		// runs low.
		DiskCacheConfig imagePipelineConfigBuilder = DiskCacheConfig
				.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName("imagepipeline_cache_small")
				.setMaxCacheSize(50L * 1024 * 1024)
				.setMaxCacheSizeOnLowDiskSpace(10L * 1024 * 1024)
				.setMaxCacheSizeOnVeryLowDiskSpace(5L * 1024 * 1024)
				.build();

		DiskCacheConfig imagePipelineConfigBuilder2 = DiskCacheConfig
				.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext()
						.getCacheDir())
				.setBaseDirectoryName("imagepipeline_cache")
				.setMaxCacheSize(50L * 1024 * 1024)
				.setMaxCacheSizeOnLowDiskSpace(30L * 1024 * 1024)
				.setMaxCacheSizeOnVeryLowDiskSpace(10L * 1024 * 1024)
				.build();

		Dispatcher dispatcher = new Dispatcher(Executors.newCachedThreadPool());
		// At most 32 image requests run at once, and at most 8 of them go to one host.
		dispatcher.setMaxRequests(32);
		dispatcher.setMaxRequestsPerHost(8);
		OkHttpClient client = DebugHttpConfigurer.createClient(
				false,
				true,
				!AppPreferences.getInstance().isAutoPlay(),
				false,
				false,
				dispatcher,
				new DomainRedirectInterceptor(),
				false);

		return OkHttpImagePipelineConfigFactory.newBuilder(context, client)
				.setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
				.setMainDiskCacheConfig(imagePipelineConfigBuilder2)
				.setSmallImageDiskCacheConfig(imagePipelineConfigBuilder)
				.setDownsampleEnabled(true)
				.build();
	}

	public static void initializeFresco(final Context context) {
		Fresco.initialize(context, getImagePipeline(context));
	}

	/**
	 * Only the first call builds the config, using its context; later calls return the stored
	 * instance and ignore their argument.
	 */
	public static com.facebook.imagepipeline.core.ImagePipelineConfig getImagePipeline(final Context context) {
		if (imagePipeline == null) {
			imagePipeline = createImagePipeline(context);
		}
		return imagePipeline;
	}

}
