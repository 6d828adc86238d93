// Stand-in for PictureSelector (cn.luck.picture.lib, not served by any registry): openGallery(...).forResult(code)
// opens the system's content picker for the media kind asked (several items in MULTIPLE mode), and
// obtainMultipleResult turns the returned Intent into LocalMedia items, each copied to a file in the app's cache so
// that it has a path. Crop, compress and the look options are accepted and not applied.
package cn.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Items are picked in the system's ACTION_GET_CONTENT screen rather than in the library's own
 * gallery, so limits are not enforced while picking. Instead, forResult stores the media kind and
 * cap in static fields, and the next obtainMultipleResult drops any items beyond that cap.
 */
public class PictureSelector {
    private static Context appContext;
    private static int lastMimeType;
    private static int lastMaxNum = Integer.MAX_VALUE;
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.requireContext()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public Model openGallery(int mimeType) {
        return new Model(mimeType);
    }

    /** The picked items of a picker result, each with a local file path; empty when nothing was picked. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            // The library limits the count in its own screen while the user picks. Here, extra
            // items are simply cut from the result, using the cap stored by the most recent
            // forResult.
            if (uri != null && result.size() < lastMaxNum) {
                String path = toPath(uri);
                if (path != null) {
                    result.add(new LocalMedia(path, mimeOf(uri, path)));
                }
            }
        }
        return result;
    }

    private static String mimeOf(Uri uri, String path) {
        String type = appContext == null ? null : appContext.getContentResolver().getType(uri);
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        }
        if (type == null) {
            type = lastMimeType == 2 ? "video/*" : lastMimeType == 1 ? "image/*" : "";
        }
        return type;
    }

    private static String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        String name = uri.getLastPathSegment() == null ? "item" : new File(uri.getLastPathSegment()).getName();
        File dir = new File(appContext.getCacheDir(), "picked");
        File out = new File(dir, System.nanoTime() + "_" + name);
        dir.mkdirs();
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The options of one gallery opening. */
    public class Model {
        private final int mimeType;
        private int selectionMode = PictureConfig.MULTIPLE;
        private int maxSelectNum = Integer.MAX_VALUE;

        Model(int mimeType) {
            this.mimeType = mimeType;
        }

        public Model selectionMode(int mode) {
            selectionMode = mode;
            return this;
        }

        public Model maxSelectNum(int num) {
            maxSelectNum = num;
            return this;
        }

        /**
         * The minimum is ignored here, whereas the library does not let the user confirm fewer
         * items than this.
         */
        public Model minSelectNum(int num) {
            return this;
        }

        public Model theme(int styleRes) {
            return this;
        }

        public Model previewImage(boolean enable) {
            return this;
        }

        public Model previewVideo(boolean enable) {
            return this;
        }

        public Model imageSpanCount(int count) {
            return this;
        }

        /**
         * The library adds a camera entry to its grid. Here, the system picker alone decides
         * whether a camera is offered.
         */
        public Model isCamera(boolean enable) {
            return this;
        }

        public Model isGif(boolean enable) {
            return this;
        }

        public Model isZoomAnim(boolean enable) {
            return this;
        }

        public Model enableCrop(boolean enable) {
            return this;
        }

        public Model freeStyleCropEnabled(boolean enable) {
            return this;
        }

        public Model showCropFrame(boolean enable) {
            return this;
        }

        public Model showCropGrid(boolean enable) {
            return this;
        }

        public Model compress(boolean enable) {
            return this;
        }

        public Model synOrAsy(boolean sync) {
            return this;
        }

        public Model minimumCompressSize(int kb) {
            return this;
        }

        public Model videoMaxSize(int mb) {
            return this;
        }

        /** Opens the system picker; its result comes back to onActivityResult under requestCode. */
        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            if (mimeType == 1) {
                intent.setType("image/*");
            } else if (mimeType == 2) {
                intent.setType("video/*");
            } else {
                intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            boolean multiple = selectionMode == PictureConfig.MULTIPLE;
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            lastMimeType = mimeType;
            lastMaxNum = multiple ? maxSelectNum : 1;
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
