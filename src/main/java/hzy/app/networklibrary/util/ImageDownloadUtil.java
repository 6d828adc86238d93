/*
 * Saves images to app or public picture storage and hands the results back. The two Bitmap
 * overloads encode a PNG named after the current milliseconds and return its path, or "" on
 * failure. The URL overloads let Glide fetch the image as a file, then copy its bytes on a new
 * thread into Pictures/ followed by the package name, choosing .gif when Movie can decode the file
 * and .jpg otherwise. Each copy is passed to SingleMediaScanner after writing. getImageFileUri
 * makes no copy and turns Glide's file into a Uri, through FileProvider from Android N on.
 */
package hzy.app.networklibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import hzy.app.networklibrary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloadUtil {
    /**
     * 保存图片到缓存目录
     */
    public static String saveImageToGalleryCache(Context context, Bitmap bitmap) {
        // 首先保存图片到缓存
        File appDir = new File(FileUtils.getIndividualFileDirectoryRoot(context), "photo");
        // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
        // below throws and the method returns "".
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The file is named from the clock, so a call at 1234567 ms writes 1234567.png. Two saves
        // in the same millisecond share a name, and the second overwrites the first.
        String fileName = System.currentTimeMillis() + ".png";
        // Built from the same folder and name as file, so this is the exact path handed back on
        // success.
        String resultPath = appDir + File.separator + fileName;
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            try {
                // PNG is lossless, so the quality value 60 has no effect on the output. compress
                // reports false when encoding fails, and that becomes the "" return.
                isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws; the
                // IOException still reaches the outer catch.
                fos.close();
            }
            // 通知图库更新
            new SingleMediaScanner(context, file, null);
            // A false from compress still leaves the file on disk and passed to the scanner; only
            // the return value reports the failure.
            if (isSuccess) {
                return resultPath;
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保存图片到图库
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + context.getPackageName();
        // The folder sits in external storage under Pictures/ followed by the package name, so the
        // file lands outside the app's private directories.
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".png";
        // Built from the same path string and file name as file, so it is the exact location
        // returned on success.
        String resultPath = path + File.separator + fileName;
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess;
            try {
                // Same encoding as the cache variant: quality is ignored for PNG, and a false
                // result returns "".
                isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // 通知图库更新
            new SingleMediaScanner(context, file, null);
            if (isSuccess) {
                return resultPath;
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * 保存图片到图库
     */
    public static void saveImageToGallery(Context context, String imageUrl) {
        // Glide supplies its downloaded copy as a File, so the bytes are copied unchanged rather
        // than re-encoded; the outcome is only shown as a toast.
        Glide.with(context)
                .asFile()
                .load(imageUrl)
                .into(new SimpleTarget<File>() {
                          @Override
                          public void onLoadFailed(Drawable errorDrawable) {
                              // The failure toast comes straight from Glide's callback, before any
                              // copy thread is started.
                              Toast.makeText(context, R.string.photo_save_fail, Toast.LENGTH_SHORT).show();
                          }

                          @Override
                          public void onResourceReady(File resource, Transition<? super File> transition) {
                              final File file = resource;
                              // A non-null Movie is taken as a GIF and saved as .gif so its frames
                              // survive. Anything else gets a .jpg name while its bytes stay
                              // exactly as downloaded.
                              final Movie movie = Movie.decodeFile(file.getPath());
                              // The copy runs on a new thread to keep file IO off the callback
                              // thread. Toasts go back through runOnUiThread, so context must be
                              // an Activity or the cast throws.
                              new Thread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // 首先保存图片
                                      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + context.getPackageName();
                                      File appDir = new File(path);
                                      if (!appDir.exists()) {
                                          appDir.mkdirs();
                                      }
                                      String fileName;
                                      if (movie != null) {
                                          //说明是GIF动图
                                          fileName = System.currentTimeMillis() + ".gif";
                                      } else {
                                          fileName = System.currentTimeMillis() + ".jpg";
                                      }
                                      File file1 = new File(appDir, fileName);

                                      FileInputStream inputStream = null;
                                      FileOutputStream fileOutputStream = null;
                                      try {
                                          inputStream = new FileInputStream(file);
                                          fileOutputStream = new FileOutputStream(file1);
                                          //创建缓冲区
                                          byte[] buff = new byte[10 * 50 * 1024];
                                          //记录读取字节
                                          int readSize = 0;
                                          // Reads blocks of 10 * 50 * 1024 = 512000 bytes until
                                          // read returns -1; each block is written and flushed
                                          // before the next read.
                                          while ((readSize = inputStream.read(buff)) > 0) {
                                              fileOutputStream.write(buff, 0, readSize);
                                              fileOutputStream.flush();
                                          }
                                          // 通知图库更新
                                          new SingleMediaScanner(context, file1, null);
                                          ((Activity) context).runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  Toast.makeText(context, R.string.photo_save_success, Toast.LENGTH_SHORT).show();
                                              }
                                          });

                                      } catch (IOException e1) {
                                          e1.printStackTrace();
                                          ((Activity) context).runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  Toast.makeText(context, R.string.photo_save_fail, Toast.LENGTH_SHORT).show();
                                              }
                                          });
                                      } finally {
                                          // Each stream is closed in its own try so that a failing
                                          // close on the input still lets the output be closed.
                                          if (inputStream != null) {
                                              try {
                                                  inputStream.close();
                                              } catch (IOException e) {
                                                  e.printStackTrace();
                                              }
                                          }

                                          if (fileOutputStream != null) {
                                              try {
                                                  fileOutputStream.close();
                                              } catch (IOException e) {
                                                  e.printStackTrace();
                                              }
                                          }
                                      }
                                  }
                              }).start();
                          }
                      }
                );
    }

    //保存图片并回调
    public static void getImagePath(Context context, String imageUrl, ImagePathListener imagePathListener) {
        // Same copy as saveImageToGallery(Context, String), but it reports the path instead of
        // showing a toast. The listener is called on the background thread, with "" after an IO
        // error, or on the main thread with "" when the download fails.
        Glide.with(context)
                .asFile()
                .load(imageUrl)
                .into(new SimpleTarget<File>() {
                          @Override
                          public void onLoadFailed(Drawable errorDrawable) {
                              imagePathListener.getImagePath("");
                          }

                          @Override
                          public void onResourceReady(File resource, Transition<? super File> transition) {
                              final File file = resource;
                              // Decoded before the thread starts, so the extension choice uses the
                              // same file the thread copies.
                              final Movie movie = Movie.decodeFile(file.getPath());
                              new Thread(new Runnable() {
                                  @Override
                                  public void run() {
                                      // 首先保存图片
                                      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + context.getPackageName();
                                      File appDir = new File(path);
                                      if (!appDir.exists()) {
                                          appDir.mkdirs();
                                      }
                                      String fileName;
                                      if (movie != null) {
                                          //说明是GIF动图
                                          fileName = System.currentTimeMillis() + ".gif";
                                      } else {
                                          fileName = System.currentTimeMillis() + ".jpg";
                                      }
                                      // Joins the same folder path and file name used for file1;
                                      // it is the only value the listener gets on success.
                                      String resultPath = path + File.separator + fileName;
                                      File file1 = new File(appDir, fileName);

                                      FileInputStream inputStream = null;
                                      FileOutputStream fileOutputStream = null;
                                      try {
                                          inputStream = new FileInputStream(file);
                                          fileOutputStream = new FileOutputStream(file1);
                                          //创建缓冲区
                                          byte[] buff = new byte[10 * 50 * 1024];
                                          //记录读取字节
                                          int readSize = 0;
                                          while ((readSize = inputStream.read(buff)) > 0) {
                                              fileOutputStream.write(buff, 0, readSize);
                                              fileOutputStream.flush();
                                          }
                                          // 通知图库更新
                                          new SingleMediaScanner(context, file1, null);
                                          imagePathListener.getImagePath(resultPath);

                                      } catch (IOException e) {
                                          e.printStackTrace();
                                          imagePathListener.getImagePath("");
                                      } finally {
                                          if (inputStream != null) {
                                              try {
                                                  inputStream.close();
                                              } catch (IOException e) {
                                                  e.printStackTrace();
                                              }
                                          }

                                          if (fileOutputStream != null) {
                                              try {
                                                  fileOutputStream.close();
                                              } catch (IOException e) {
                                                  e.printStackTrace();
                                              }
                                          }
                                      }
                                  }
                              }).start();
                          }
                      }
                );
    }

    /**
     * 获取图片的uri
     */
    public static void getImageFileUri(Context context, String imageUrl, ImageFileUriListener mListener) {
        // The Uri points at Glide's own file, with no copy. No onLoadFailed is overridden, so the
        // listener is never called when loading fails.
        Glide.with(context)
                .asFile()
                .load(imageUrl)
                .into(new SimpleTarget<File>() {
                          @Override
                          public void onResourceReady(File resource, Transition<? super File> transition) {
                              Uri uri;
                              // 由文件得到uri
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                  uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", resource);
                              } else {
                                  uri = Uri.fromFile(resource);
                              }
                              mListener.getImageFileUrl(uri);
                          }
                      }
                );
    }

    /**
     * Receives the saved path, or "" after any failure in getImagePath.
     */
    public interface ImagePathListener {
        //获取到路径
        void getImagePath(String imagePath);
    }

    /**
     * Receives the Uri of the downloaded file; getImageFileUri calls it only when loading
     * succeeds.
     */
    public interface ImageFileUriListener {
        //获取到uri
        void getImageFileUrl(Uri uri);
    }
}
