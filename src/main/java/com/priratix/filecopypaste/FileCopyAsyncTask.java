/*
 * Copies a list of file paths in the background while a horizontal progress dialog shows the
 * percentage done. Each path is handed to the hosting ExplorerActivity's copyFile, so the context
 * given to the constructor has to be that activity. Progress, completion and cancellation are each
 * shown in the dialog and also forwarded to an optional AsyncTaskCallback, and the dialog is
 * dismissed on completion or cancellation.
 */
package com.priratix.filecopypaste;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

public class FileCopyAsyncTask extends AsyncTask<List<String>, Integer, Long> implements DialogInterface.OnCancelListener  {
    final String LOG_TAG = FileCopyAsyncTask.class.getName();
    
    private Context context;
    private ProgressDialog dialog;
    private int progress = 0;
    private AsyncTaskCallback listener;

    public FileCopyAsyncTask(Context context, AsyncTaskCallback listener) {
        this.context = context;
        this.listener = listener;
    }
    
    public interface AsyncTaskCallback {
        public void onPreExecute();
        public void onPostExecute(Long result);
        public void onProgressUpdate(int progress);
        public void onCancel();
    }

    /**
     * The cast fails with ClassCastException if the task was built with any other kind of context.
     */
    private ExplorerActivity getExplorerActivity() {
        return (ExplorerActivity) this.context;
    }
    
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        // The dialog is created on the UI thread before the work starts, because onProgressUpdate,
        // onCancelled and onPostExecute all use it and would throw if it were null.
        this.dialog = new ProgressDialog(this.context);
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);           
        this.dialog.setCancelable(false);
        this.dialog.setOnCancelListener(this);
        this.dialog.setMax(100);
        this.dialog.setProgress(0);
        this.dialog.show();

        if (this.listener != null) {
            this.listener.onPreExecute();
        }
    }

    @Override
    protected Long doInBackground(List<String>... params) {
        Log.d(LOG_TAG, "doInBackground - " + params[0]);
        
        List<String> filePaths = params[0];
        
        int copiedCount = 0;
        
        for (String filePath : filePaths) {
            // Cancellation is checked only between files, so a copy already in progress runs to
            // completion before the loop stops.
            if (isCancelled()) {
                Log.d(LOG_TAG, "Cancelled!");
                break;
            }

            // do copy
            this.getExplorerActivity().copyFile(filePath);
            // Progress is worked out from the count, so it reaches 100 for any number of paths.
            this.progress = ++copiedCount * 100 / filePaths.size();
            publishProgress(progress);
        }

        
        
        return 123L;
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
        this.dialog.setProgress(values[0]);

        if (this.listener != null) {
            this.listener.onProgressUpdate(values[0]);
        }
    }
    
    @Override
    protected void onCancelled() {
        this.dialog.dismiss();
        
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        this.dialog.dismiss();

        if (this.listener != null) {
            this.listener.onPostExecute(result);
        }
    }

    
    @Override
    public void onCancel(DialogInterface dialog) {
        this.cancel(true);
        
    }
}
