package br.com.norrilia.playnotreino.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils
{
    private static final String TAG = "ImageUtils";

    public void copyFromAssets(Context context, String src, String dst) throws IOException
    {
        //Gets all the files in assests
        String[] files = context.getAssets().list(src);

        // Copies only the direct entries of src into dst under the same names, and dst must
        // already exist. An entry that is itself a folder makes open throw.
        for (int i = 0; i < files.length; i++)
        {
            //Open an input stream
            InputStream in = context.getAssets().open(src+ File.separator + files[i]);

            //Create a new Outstream and pass your local destination
            OutputStream out = new FileOutputStream(dst + File.separator + files[i] );

            //Log for debugging
            UtilLog.LOGW(TAG, "copying file " + files[i]);

            //Copy the file
            CopyStream(in,out);

            //FLush the output stream
            out.flush();

            //Close the file handles
            out.close();
            in.close();
        }
    }

    private void CopyStream(InputStream input, OutputStream output) throws IOException
    {
        //Have a byte array to read chunks of data till the input stream is not empty.
        byte[] chunk = new byte[5 * 1024];
        int molecule =0;
        // read returns -1 at end of stream; chunks are 5 KB.
        while((molecule = input.read(chunk)) > 0){
            output.write(chunk, 0, molecule);
        }
    }

    public boolean delete(String pathToFiles)
    {
        File dir = new File(pathToFiles);
        // A missing path counts as success; a path that is a plain file gives false.
        if (dir.exists())
        {
            if (dir.isDirectory())
            {
                UtilLog.LOGW(TAG, "Deleting files...");
                String[] children = dir.list();
                // Only direct children are removed, so a non-empty subfolder stays and the folder
                // delete fails; true is still returned.
                for (int i = 0; i < children.length; i++)
                {
                    new File(dir, children[i]).delete();
                }
                dir.delete();
                return true;
            }
            else
            {
                Log.e(TAG,"Error found in images folder!");
                return false;
            }
        }
        return true;
    }

}
