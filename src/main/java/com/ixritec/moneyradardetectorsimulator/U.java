/*
 * Static helpers in three groups: summing a view's offsets up to a chosen ancestor, drawing a view
 * into a bitmap with chosen descendants left out and optional rescaling, and writing a bitmap as a
 * JPEG into the public Pictures folder, then announcing it to the media scanner and showing a
 * dialog.
 */
package com.ixritec.moneyradardetectorsimulator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class U {

    public static class layout {
        /**
         * Adds each left offset while walking up the parents until one has the id relativeId: a
         * view at left 10 in a parent at left 20 whose parent has that id gives 30. Such an
         * ancestor must exist, and every parent up to it must be a View, or the cast fails.
         */
        public static int getRelativeLeft(View v, int relativeId) {
            if (((View) v.getParent()).getId() == relativeId)
                return v.getLeft();
            else
                return v.getLeft() + getRelativeLeft((View) v.getParent(), relativeId);
        }

        public static int getRelativeTop(View v, int relativeId) {
            if (((View) v.getParent()).getId() == relativeId)
                return v.getTop();
            else
                return v.getTop() + getRelativeTop((View) v.getParent(), relativeId);
        }
    }

    public static class screenshot {
        /**
         * Returns null for a null view or one with zero width or height, such as one not laid out
         * yet; otherwise the view draws itself into a new ARGB_8888 bitmap of its own size.
         */
        public static Bitmap takeViewScreenShot(View v) {
            if(v == null)
                return null;

            int width = v.getWidth();
            int height = v.getHeight();

            if(width == 0 || height == 0)
                return null;

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.draw(c);
            return bitmap;
        }

        public static Bitmap takeScreenShotWithoutElements(View v, Integer[] elementsIds) {
            // Zero for both sizes means no rescaling.
            return takeScreenShotWithoutElements(v, elementsIds, 0, 0);
        }

        public static Bitmap takeScreenShotWithoutElements(View v, Integer[] elementsIds, int newWidth, int newHeight) {
            // Each id must find a view inside v, since the result is used without a null check.
            View[] hiddenViews = new View[elementsIds.length];

            for(int i=0; i<elementsIds.length; i++) {
                hiddenViews[i] = v.findViewById(elementsIds[i]);
                // Views marked will-not-draw skip their own drawing, leaving them out of the
                // capture until the flag is cleared below.
                hiddenViews[i].setWillNotDraw(true);
            }

            Bitmap result = takeViewScreenShot(v);

            // Rescales only when there is a bitmap and both sizes are non-zero. Otherwise the
            // bitmap keeps the view's own size, or stays null for a view not laid out yet.
            if(result != null && newWidth != 0 && newHeight != 0) {
                Bitmap rescaled = Bitmap.createScaledBitmap(result, newWidth, newHeight, true);
                // The full-size bitmap is recycled once the scaled copy exists, so only the
                // returned bitmap stays usable.
                result.recycle();
                result = rescaled;
            }

            for(int i=0; i<hiddenViews.length; i++) {
                hiddenViews[i].setWillNotDraw(false);
            }

            return result;
        }
    }

    public static class gallery {
        public static void saveImageToGallery(Context context, int galleryFolderName, int messageSucceeded, Bitmap finalBitmap) {
            saveImageToGallery(context, context.getString(galleryFolderName), context.getString(messageSucceeded), finalBitmap);
        }

        public static void saveImageToGallery(Context context, String galleryFolderName, String messageSucceeded, Bitmap finalBitmap) {
            // A null bitmap makes the call do nothing: no file and no dialog.
            if (finalBitmap != null) {
                String root = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();
                File myDir = new File(root + "/" + galleryFolderName + "/");
                myDir.mkdirs();
                // Names the file from the current time in milliseconds, inside
                // Pictures/galleryFolderName, created first if needed.
                File file = new File(myDir, "t_" + System.currentTimeMillis() + ".jpg");
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                        out.flush();
                    } finally {
                        // Closing in finally releases the file even when compress or flush throws.
                        out.close();
                    }

                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(file));
                    context.sendBroadcast(mediaScanIntent);

                    // Reached only after the file is written, so an IO error prints a stack trace
                    // and shows no dialog; OK just dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(messageSucceeded);
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.create().show();


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
