/*
 * Loads PNG images from the app's assets and exposes them as monochrome images. getImage decides
 * which file name to use, appends ".png", decodes the asset through AssetManager and wraps the
 * bitmap in AwtImage. AwtImage answers size and per-pixel black/white queries by thresholding
 * brightness, and it can re-encode itself as PNG bytes. A missing or undecodable asset yields null
 * instead of an exception.
 */
package com.rentetra.template.resolver;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.rentetra.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

import ug.payway.pattern.IImageResolver;
import ug.payway.pattern.IMonoImage;

public class ImageResolver implements IImageResolver {

    private static final Logger log = Logger.get(ImageResolver.class);
    Context mContext;

    public ImageResolver(Context context) {
        mContext = context;
    }

    String defaultImage = "pwrl";

    File imageFolder;

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public File getImageFolder() {
        return imageFolder;
    }

    public void setImageFolder(File imageFolder) {
        this.imageFolder = imageFolder;
    }

    @Override
    public IMonoImage getImage(String group, String imageName) {
        // Passing the name as the path means a non-empty name always loads itself, and a null or
        // empty name falls back to the default image.
        return getImage(group, imageName, imageName);
    }

    @Override
    public IMonoImage getImage(String group, String imageName, String imagePath) {
        String imageFile;
        // The path only decides whether the given name or the default is used, and lookup never
        // reads it. For example, ("g", "logo", "") loads the default image's file, not logo.png.
        if (StringUtils.isNotEmpty(imagePath)) {
            imageFile = imageName;
        } else {
            imageFile = getDefaultImage();
        }

        // For example, "logo" becomes "logo.png"; imageFile keeps the bare name for the wrapper's
        // getName.
        imageName = imageFile + ".png";

        Bitmap bitmap = getBitmapFromAsset(mContext, imageName);
        // Null here covers both an asset that could not be opened and data BitmapFactory could not
        // decode, and in either case the method returns null.
        if (bitmap != null) {
            try {
                return new AwtImage(imageFile, imagePath, bitmap);
            } catch (Exception e) {
                log.error(e, "Failed to load image '%s'", imageFile);
            }
        }

        return null;
    }

    private static class AwtImage implements IMonoImage {

        String name;
        String path;
        Bitmap image;

        private AwtImage(String name, String path, Bitmap image) {
            this.name = name;
            this.path = path;
            this.image = image;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public boolean isBlack(int x, int y) {
            int pixel = image.getPixel(x, y);
            // Weighted luminance with the standard 0.299/0.587/0.114 weights; anything below 128
            // on the 0–255 scale counts as black. For example, pure red gives 76.2 (black), and
            // pure green gives 149.7 (not black).
            return ((0.299d * Color.red(pixel) + 0.587d * Color.green(pixel) + 0.114d * Color.blue(pixel)) < 128d);
        }

        @Override
        public byte[] getRawImage() {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                // PNG is lossless, so the quality value of 100 has no effect on the output. Any
                // failure here yields an empty array.
                image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] image = stream.toByteArray();

                return image;
            } catch (Exception e) {
                e.printStackTrace();
                return new byte[0];
            }
        }

    }

    /**
     * Opens the name relative to the assets root; an IOException such as a missing file is printed
     * and null is returned.
     */
    private Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
