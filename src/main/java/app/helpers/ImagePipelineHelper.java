package app.helpers;

import android.content.Context;

import supplier.CacheParamsSupplier;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

import pipeline.ImagePipeline;

import java.util.concurrent.Executors;

import imaging.Fresco;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import factory.ImagePipelineFactory;

import app.api.ImagePipelineConfig;

import app.network2.DomainRedirectInterceptor;

import app.preferences.AppPreferences;

import config.ImagePipelineConfigBuilder;

public abstract class ImagePipelineHelper {
	public static ImagePipeline imagePipeline;
	public static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
	/**
	 * A quarter of the heap limit, used both as the bitmap memory cache size and as the per-entry
	 * size limit.
	 */
	public static final int CACHE_SIZE = MAX_MEMORY / 4;


	public static ImagePipeline createImagePipeline(final Context context) {
		final MemoryCacheParams cacheParams = new MemoryCacheParams(CACHE_SIZE, Integer.MAX_VALUE, CACHE_SIZE,
				Integer.MAX_VALUE, Integer.MAX_VALUE);
		CacheParamsSupplier memoryCacheParamsSupplier = new CacheParamsSupplier() {
			@Override
			public MemoryCacheParams get() {
				return cacheParams;
			}
		};
		ImagePipelineConfigBuilder imagePipelineConfigBuilder = ImagePipelineConfigBuilder
				.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName("imagepipeline_cache")
				.setMaxCacheSize(50L * 1024 * 1024)
				.setMaxCacheSizeOnLowDiskSpace(10L * 1024 * 1024)
				.setMaxCacheSizeOnVeryLowDiskSpace(5L * 1024 * 1024)
				.build();

		ImagePipelineConfigBuilder imagePipelineConfigBuilder2 = ImagePipelineConfigBuilder
				.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext()
						.getCacheDir())
				.setBaseDirectoryName("imagepipeline_cache")
				.setMaxCacheSize(50L * 1024 * 1024)
				.setMaxCacheSizeOnLowDiskSpace(30L * 1024 * 1024)
				.setMaxCacheSizeOnVeryLowDiskSpace(10L * 1024 * 1024)
				.build();

		Dispatcher dispatcher = new Dispatcher(Executors.newCachedThreadPool());
		dispatcher.j(32);
		dispatcher.k(8);
		OkHttpClient client = ImagePipelineConfig.DebugHttpConfigurer.createClient(
				false,
				true,
				!AppPreferences.getInstance().isAutoPlay(),
				false,
				false,
				dispatcher,
				new DomainRedirectInterceptor(),
				false);

		return ImagePipelineFactory.newBuilder(context, client)
				.setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
				.setMainDiskCacheConfig(imagePipelineConfigBuilder2)
				.setSmallImageDiskCacheConfig(imagePipelineConfigBuilder)
				.setDownsampleEnabled(true)
				.build();
	}

	public static void initializeFresco(final Context context) {
		Fresco.initialize(context, getImagePipeline(context));
	}

	public static ImagePipeline getImagePipeline(final Context context) {
		// Lazily created and then reused. There is no synchronization, so concurrent first calls
		// can each build a pipeline.
		if (imagePipeline == null) {
			imagePipeline = createImagePipeline(context);
		}
		return imagePipeline;
	}

}
