// Stand-in for the outside library PickImage (package com.vansuita.pickimage), written for this
// project: a dialog with "Camera" and "Gallery" buttons. Either starts the system's activity,
// copies the image it returns into a file in the cache directory and hands the result to the host
// activity's onPickResult (the host implements IPickResult). Backing out of the system's activity
// closes the dialog without a result.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageDialog extends DialogFragment {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /**
     * The setup is ignored, so the dialog always shows the same two buttons and no title, unlike
     * the library, where PickSetup sets the title, which buttons appear and their texts.
     */
    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "PickImageDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        Button camera = new Button(requireContext());
        camera.setText("Camera");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        layout.addView(camera);

        Button gallery = new Button(requireContext());
        gallery.setText("Gallery");
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
            }
        });
        layout.addView(gallery);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            dismiss();
            return;
        }
        PickResult result;
        try {
            File file = new File(requireContext().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            if (requestCode == REQUEST_CAMERA) {
                saveCameraImage(data, file);
            } else {
                copyGalleryImage(data, file);
            }
            result = new PickResult(file.getAbsolutePath(), null);
        } catch (IOException e) {
            result = new PickResult(null, e);
        }
        IPickResult host = (IPickResult) requireActivity();
        dismiss();
        host.onPickResult(result);
    }

    private void saveCameraImage(Intent data, File file) throws IOException {
        Bundle extras = data.getExtras();
        Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
        if (bitmap == null) {
            throw new IOException("The camera returned no image");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void copyGalleryImage(Intent data, File file) throws IOException {
        if (data.getData() == null) {
            throw new IOException("The gallery returned no image");
        }
        try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Can't open " + data.getData());
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
