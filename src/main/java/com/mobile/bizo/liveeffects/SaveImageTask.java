/*
 * Saves a bitmap as a quality-100 JPEG in a background task and reports the outcome through the
 * inherited result field. doInBackground publishes a progress message that onProgressUpdate
 * forwards to the listener, then saveBitmap tries three candidate files in turn and keeps the
 * first that writes without an IOException. When every candidate fails, the result carries a
 * SaveException instead of a SaveResult.
 */
package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class SaveImageTask extends BaseTask
{
    private Bitmap bitmap;

    @Override
	protected final Object doInBackground(Object... params)
    {
        name = "Saving photo...";
        // Triggers onProgressUpdate, which sends name to the listener when one is set.
        publishProgress((Void)null);
    	
        result = saveBitmap(bitmap, Bitmap.CompressFormat.JPEG);

        if(result == null)
        {
        	result = new TaskResult(true, false, "Error while saving photo");
        	result.setResult(new SaveException("Error while saving photo"));
        }
        
        // The outcome travels through result, not through this return value.
        return null;
    }
    
	@Override
	protected final void onProgressUpdate(Object... values)
	{
		if(taskListener != null) taskListener.onProgressMessage(name);
	}
    
    public SaveImageTask(Context context, Bitmap bitmap)
    {
    	super(context, "Initializing...");
    	
        this.bitmap = bitmap;
    }

    private TaskResult saveBitmap(Bitmap bitmap, Bitmap.CompressFormat pictureFormat)
    {
        SaveResult saveResult = null;
    	
        String pictureExt = null;

        if(pictureFormat == Bitmap.CompressFormat.PNG) pictureExt = ".png";
        else pictureExt = ".jpg";

        File saveFile = null;
        // Candidates in order of preference; null ones are skipped.
        File[] saveFilesArray = new File[3];

        saveFilesArray[0] = android.support.v4.os.a.newPublicPhotoFile(context, pictureExt);
        saveFilesArray[1] = android.support.v4.os.a.newAppExternalPhotoFile(context, pictureExt);
        saveFilesArray[2] = android.support.v4.os.a.newAppInternalPhotoFile(context, pictureExt);

        for(File file : saveFilesArray)
        {
            if(file == null) continue;
            
            try
            {
                writeBitmap(context, bitmap, file, pictureFormat);
                saveFile = file;
                break;
            }
            catch(IOException e)
            {
                // Removes a partly written file before the next candidate is tried.
                file.delete();
            }
        }

        if(saveFile != null)
        {
            saveResult = new SaveResult(saveFile, bitmap);
        }

        if(saveResult != null)
        {
        	TaskResult result = new TaskResult(true, true, null);
        	result.setResult(saveResult);
        	
        	return result;
        }
        else
        {
        	// null tells doInBackground that every candidate failed.
        	return null;
        }
    }

    private static void writeBitmap(Context context, Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException
    {
        OutputStream os = null;
        try
        {
            os = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; PNG ignores this value.
            bitmap.compress(format, 100, os);

            os.flush();

            // Readable by all users, not only the owner.
            file.setReadable(true, false);

            // Asks the media scanner to index the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file.getAbsoluteFile()));
            context.sendBroadcast(intent);
        }
        finally
        {
            if(os != null)
            {
                try
                {
                    // Close errors are swallowed, so only failures before closing reach saveBitmap
                    // as IOException.
                    os.close();
                }
                catch(Throwable e) { }
            }
        }
    }

    public class SaveException extends Exception
    {
    	private static final long serialVersionUID = 1L;
    	
    	public SaveException(String message)
    	{
    		super(message);
    	}
    }
}
