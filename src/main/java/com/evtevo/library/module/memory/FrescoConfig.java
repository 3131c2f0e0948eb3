/*
 * Sets up Fresco's image pipeline through init, which also prepares a cache folder named after the
 * package on external storage. init passes Fresco the config built by configureCaches2, which
 * keeps one main disk cache in an images folder and turns on downsampling. configureCaches is the
 * other builder: it splits large and small images into two size-capped disk caches under the
 * folder init prepares, and caps bitmap memory at a quarter of the heap. The public constants are
 * the byte limits that builder uses.
 */
package com.evtevo.library.module.memory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class FrescoConfig {
    private static final String IMAGE_PIPELINE_CACHE_DIR = "image_pipeline_cache";

    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "image_small_pipeline_cache";
    /**
     * Largest heap the runtime allows, in bytes, narrowed to int; a 512 MB heap gives 536870912.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    //硬盘
    public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Main disk cache limits in bytes: 50 MiB (52428800) normally, shrinking to 30 MiB on low disk
     * space and 10 MiB on very low space.
     */
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
    /**
     * Small-image cache follows the same pattern with 20, 10 and 5 MiB.
     */
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;
    //内存
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    private static ImagePipelineConfig sImagePipelineConfig;
    private static Drawable sPlaceholderDrawable;
    private static Drawable sErrorDrawable;

    /**
     * Set only by init; once it is non-null, later init calls skip recomputing and creating the
     * base folder.
     */
    private static String IMAGE_CACHE_BASE = null;
    /**
     * Base folder for both disk caches in configureCaches, so that builder needs init to have run
     * first.
     */
    private static File sBaseCacheFile;

    /**
     * Can be called more than once: the folder is set up only on the first call, but
     * Fresco.initialize runs on every call.
     */
    public static void init(Context context) {
        if (sPlaceholderDrawable == null) {
        }
        if (sErrorDrawable == null) {
        }
        if (IMAGE_CACHE_BASE == null) {
            // Path is the external storage root followed by the package name as a single folder.
            IMAGE_CACHE_BASE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName();
            sBaseCacheFile = new File(IMAGE_CACHE_BASE);

            // mkdirs also creates any missing parent folders; its boolean result is not checked.
            if (!sBaseCacheFile.exists()) {
                sBaseCacheFile.mkdirs();
            }
        }
        // Uses configureCaches2, which stores images under its own Android/data folder rather than
        // the folder built above.
        Fresco.initialize(context, configureCaches2(context));
    }

    private static ImagePipelineConfig configureCaches(Context context) {
        // With a 512 MB heap, both byte limits here are 134217728, while the count of entries
        // queued for eviction is 0.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                0, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。
        // Returns the same fixed params object on every get, so these limits never change while
        // the app runs.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        // Small and main caches share the base folder but use separate subfolder names, so their
        // files sit apart.
        final DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(sBaseCacheFile)
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(sBaseCacheFile)
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)//内存控制
                .setMainDiskCacheConfig(diskCacheConfig)//大图的缓存策略
                .setResizeAndRotateEnabledForNetwork(true)//网络资源剪切旋转
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig);//小图的缓存策略
        return configBuilder.build();
    }

    /**
     * 配置缓存
     */
    private static ImagePipelineConfig configureCaches2(Context context) {
        //初始化缓存
        File cacheFile = new File(Environment.getExternalStorageDirectory(),
                "/Android/data/" + context.getPackageName());
        //noinspection ResultOfMethodCallIgnored
        cacheFile.mkdirs();
        MemoryCacheParams bitmapCacheParams =
                new MemoryCacheParams(0, 0, 0, 0, 0);
        // The cache lives in <external storage>/Android/data/<package>/images; its size limit is
        // Long.MAX_VALUE normally and on low disk, and zero on very low disk.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(cacheFile)
                .setBaseDirectoryName("images")
                .setMaxCacheSize(Long.MAX_VALUE)
                .setMaxCacheSizeOnLowDiskSpace(Long.MAX_VALUE)
                .setMaxCacheSizeOnVeryLowDiskSpace(0).build();
        // Only a main disk cache is set on this builder; downsampling is on, and the executor
        // supplier is built with a count of 10.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .setExecutorSupplier(new DefaultExecutorSupplier(10));

        ImagePipelineConfig imagePipelineConfig = builder.build();
        return imagePipelineConfig;
    }
}
