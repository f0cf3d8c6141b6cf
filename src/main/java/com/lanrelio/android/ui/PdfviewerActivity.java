/*
 * Shows a PDF in a PDFView, opening a copy cached under external storage when one exists and
 * otherwise downloading it over HTTP behind a horizontal progress dialog. onCreate resolves the
 * URL from LocalManager, then the "POSITION" string extra, then UiUtil's saved value, and derives
 * a file name from it. A cached file is loaded directly, and a load error deletes it and downloads
 * again. DownloadTask shows the shared dialog and starts DownloadingTask, whose background thread
 * writes the file and publishes percentages. The UI thread moves the dialog and opens the file
 * when "100" arrives, so both paths must build the same name for the cache to be found.
 */
package com.lanrelio.android.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lanrelio.android.R;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PdfviewerActivity extends AppCompatActivity {
    String urlName;
    PDFView pdfView;
    String fileName = "5_Math_1_A.pdf";
    private ProgressDialog pDialog;

    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);


        // instantiate it within the onCreate method
        pDialog = new ProgressDialog(PdfviewerActivity.this);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(true);

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();

        getIntent().getIntExtra("POSITION", 0);

        pdfView = findViewById(R.id.pdfView);

        // Sources are tried in order and each later one is read only while the URL is still null,
        // so a LocalManager value wins over both the intent extra and the saved one.
        urlName = LocalManager.getInstance().getPdfUrl();
        if (urlName == null) {
            urlName = getIntent().getStringExtra("POSITION");
        }
        if (urlName == null) {
            urlName = UiUtil.getSavedPdf(this);
        }
        String fileName1 = "";
        if (urlName != null) {
            // The substring starts at the last '/' and keeps it, e.g. ".../docs/b.pdf" gives
            // "/b.pdf", which File still places inside storageDir.
            fileName1 = urlName.substring(urlName.lastIndexOf('/'), urlName.length());

        }

        File storageDir = new File(Environment.getExternalStorageDirectory() + "/com.lanrelio.android");


        // Keeps only the last 200 characters, so the extension survives; e.g. a 250-character name
        // keeps characters 50 to 249. doInBackground applies the same cap, so the cached path and
        // the downloaded path match.
        if (fileName1.length() > 200) {
            fileName1 = fileName1.substring(fileName1.length() - 200);
        }

        File outputFile = new File(storageDir, fileName1);
        Log.d("outputFile1111", outputFile.getAbsolutePath());

        // A cached file skips the network entirely; a missing one starts a download, and opening
        // waits for the "100" progress step.
        if (outputFile.exists()) {
            try {
                // Vertical scrolling, double-tap zoom and the first page, the same settings used
                // after a download.
                pdfView.fromFile(outputFile).
                        enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // A broken cached file is deleted and downloaded again
                                removeFIle(outputFile);

                            }
                        })
                        .load();
            } catch (Exception ex) {

            }
        } else {
            // With a null URL the task returns before showing the dialog, so nothing is displayed.
            new DownloadTask(this, urlName, pdfView, pDialog);
        }
    }

    /**
     * The download that follows writes the file again at the same path, so a later launch finds it
     * cached.
     */
    private void removeFIle(File outputFile) {
        outputFile.delete();
        new DownloadTask(this, urlName, pdfView, pDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only logs; the AsyncTask is not cancelled when the activity stops.
        if (pDialog.isShowing()) {
            Log.d("---------------", "STill downloading");
        }
    }

    /**
     * Showing Dialog
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds a dialog with the same settings as onCreate and replaces the pDialog field;
        // a DownloadTask already running keeps the reference it was given. Other ids return null.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * All work starts inside the constructor, so creating an instance is enough to begin a
     * download.
     */
    class DownloadTask {

        private Context context;
        private ProgressDialog progressDialog;

        // Create a string variable for url, name of pdfFile you want to download
        private String downloadUrl = "";
        private String downloadFileName = "";
        /**
         * This dialog is the one passed in, and it is the one the inner task moves and dismisses.
         */
        ProgressDialog pDialog;
        PDFView pdfView;
        private static final String TAG = "Download Task";

        public DownloadTask(Context context, String downloadUrl, PDFView pdfView, ProgressDialog pDialog) {

            this.context = context;
            this.downloadUrl = downloadUrl;
            this.pdfView = pdfView;
            this.pDialog = pDialog;
            // Without a URL from any source there is nothing to download.
            if (downloadUrl == null) {
                return;
            }
            // Shown on the calling UI thread before the background work starts, so progress
            // updates have a visible dialog.
            pDialog.show();

            // The name is built the same way as in onCreate so both point at one file.
            downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'), downloadUrl.length());//Create file name by picking download file name from URL

            Log.e(TAG, downloadFileName);

            //Start Downloading Task
            new DownloadingTask().execute();
        }

        /**
         * The String parameters are not read; the task uses the enclosing fields. doInBackground
         * assigns storageDir and outputFile, and onProgressUpdate reads outputFile on the UI
         * thread.
         */
        private class DownloadingTask extends AsyncTask<String, String, String> {

            File storageDir = null;
            /**
             * Set to null when the download fails, which tells onProgressUpdate not to open
             * anything.
             */
            File outputFile = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // Values are whole-number percentages from 0 to 100 produced by publishProgress
                // below.
                pDialog.setProgress(Integer.parseInt(values[0]));
                Log.d("progresss", values[0]);
                // Reaching "100" is the only point where the finished file is opened, because
                // doInBackground returns null and there is no onPostExecute. A failed download
                // also publishes "100", with outputFile null.
                if (values[0].equals("100")) {
                    if (pDialog != null) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                    try {
                        if (outputFile != null) {
                            UiUtil.cancelProgressDialogue();
                            Log.d("outputFileoutputFile", outputFile.getAbsolutePath());
                            pdfView.fromFile(outputFile)
                                    .enableSwipe(true)
                                    .swipeHorizontal(false)
                                    .enableDoubletap(true)
                                    .defaultPage(0)
                                    .load();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 3000);

                            Log.e(TAG, "Download Failed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 3000);
                        Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());
                    }
                }


            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    Log.d("downloadUrldownloadUrl", downloadUrl);
                    // A status other than 200 is only logged here; the body is still read and
                    // written below.
                    URL url = new URL(downloadUrl);
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("GET");
                    c.connect();

                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                                + " " + c.getResponseMessage());

                    }

                    storageDir = new File(Environment.getExternalStorageDirectory() + "/com.lanrelio.android");

                    //If File is not present create directory
                    if (!storageDir.exists()) {
                        // mkdir creates only this last directory level and needs the external
                        // storage root to exist.
                        storageDir.mkdir();
                        Log.e(TAG, "Directory Created.");
                    }

                    if (downloadFileName.length() > 200) {
                        downloadFileName = downloadFileName.substring(downloadFileName.length() - 200);
                    }

                    outputFile = new File(storageDir, downloadFileName);//Create Output file in Main File

                    // FileOutputStream truncates an existing file anyway, so an older copy is
                    // replaced rather than appended to.
                    if (!outputFile.exists()) {
                        outputFile.createNewFile();
                        Log.e(TAG, "File Created");
                    }

                    FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                    InputStream is = c.getInputStream();//Get InputStream for connection

                    byte[] buffer = new byte[1024];//Set buffer type
                    long total = 0;
                    int len1 = 0;//init length
                    int per = 0;
                    // getContentLength returns -1 when the server sends no length, which the check
                    // below uses to skip the percentage.
                    int lenghtOfFile = c.getContentLength();
                    while ((len1 = is.read(buffer)) != -1) {
                        total += len1; // total = total + len1
                        // A zero-length read, or a response without a length, leaves the last
                        // percentage unchanged.
                        if (len1 > 0 && lenghtOfFile > 0) {
                            // total is a long, so total * 100 cannot overflow; e.g. a 2048-byte
                            // file read as 1024 + 1024 bytes gives 50 and then 100.
                            per = (int) (total * 100 / lenghtOfFile);
                        }

                        // Written before the progress is published, so at "100" the whole file is there.
                        fos.write(buffer, 0, len1);//Write new file

                        // Published after every read, so the same percentage can repeat; with a
                        // known length the last read publishes "100" and the check below adds no
                        // second one.
                        publishProgress("" + per);
                    }

                    //Close all connection after doing task
                    fos.close();
                    is.close();
                    // Without a length the percentage never reached 100 above.
                    if (per != 100) {
                        publishProgress("100");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    //Read exception if something went wrong
                    outputFile = null;
                    Log.e(TAG, "Download Error Exception " + e.getMessage());
                    // Publishing "100" with outputFile null makes onProgressUpdate dismiss the
                    // dialog and log the failure instead of opening a file.
                    publishProgress("100");
                }

                // The result is unused because all completion handling happens in
                // onProgressUpdate.
                return null;
            }
        }
    }

}
