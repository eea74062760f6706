// Stand-in for me.nereo's MultiImageSelectorFragment (library not served): a small MediaStore image grid written for this project.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the device's images (newest first, from MediaStore) in a 3-column grid, optionally with a
 * camera cell first. The host activity (or parent fragment) must implement {@link Callback}.
 * Arguments: EXTRA_SELECT_MODE (MODE_SINGLE/MODE_MULTI), EXTRA_SELECT_COUNT, EXTRA_SHOW_CAMERA,
 * EXTRA_DEFAULT_SELECTED_LIST (ArrayList of paths).
 */
public class MultiImageSelectorFragment extends Fragment {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 0x51c;

    private Callback callback;
    private int mode = MODE_MULTI;
    private int maxCount = 9;
    private boolean showCamera = true;
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    private ImageAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService loader;
    private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof Callback) callback = (Callback) getParentFragment();
        else if (context instanceof Callback) callback = (Callback) context;
        else throw new IllegalStateException("The host of MultiImageSelectorFragment must implement Callback");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(EXTRA_SELECT_MODE, MODE_MULTI);
            maxCount = args.getInt(EXTRA_SELECT_COUNT, 9);
            showCamera = args.getBoolean(EXTRA_SHOW_CAMERA, true);
            ArrayList<String> defaults = args.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
            selected.clear();
            if (defaults != null && mode == MODE_MULTI) selected.addAll(defaults);
        }
        Context ctx = inflater.getContext();
        int gap = (int) (2 * ctx.getResources().getDisplayMetrics().density);
        // This is one flat grid of every image with no folder chooser, unlike the library, which
        // lets the user narrow the grid to a single folder.
        GridView grid = new GridView(ctx);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setBackgroundColor(Color.BLACK);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClicked(position);
            }
        });
        loader = Executors.newFixedThreadPool(2);
        loadImages(ctx.getApplicationContext());
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) loader.shutdownNow();
        loader = null;
    }

    public ArrayList<String> getSelectedImages() {
        return new ArrayList<>(selected);
    }

    private void loadImages(final Context app) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                Cursor c = null;
                try {
                    c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (c != null && c.moveToNext()) {
                        String path = c.getString(0);
                        if (path != null && new File(path).exists()) found.add(path);
                    }
                } catch (RuntimeException e) { // no permission or no provider: an empty grid
                } finally {
                    if (c != null) c.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void onCellClicked(int position) {
        if (showCamera && position == 0) {
            // The capture intent carries no output file, unlike the library, which passes one
            // through MediaStore.EXTRA_OUTPUT. The image is therefore taken from the uri the
            // camera app returns, or else from the small bitmap in its "data" extra.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_CAMERA);
            } else if (getContext() != null) {
                Toast.makeText(getContext(), "No camera app", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String path = (String) adapter.getItem(position);
        if (mode == MODE_SINGLE) {
            callback.onSingleImageSelected(path);
            return;
        }
        if (selected.remove(path)) {
            callback.onImageUnselected(path);
        } else if (selected.size() >= maxCount) {
            if (getContext() != null) Toast.makeText(getContext(), "At most " + maxCount, Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
            callback.onImageSelected(path);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null || getContext() == null) return;
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getContext().getCacheDir();
        dir.mkdirs();
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = data.getData();
            if (uri != null) {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                in.close();
                os.close();
            } else {
                Bitmap bmp = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bmp == null) return;
                OutputStream os = new FileOutputStream(out);
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, os);
                os.close();
            }
        } catch (Exception e) {
            return;
        }
        callback.onCameraShot(out);
    }

    private static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= size && o.outHeight / (sample * 2) >= size) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    private static class SquareImageView extends ImageView {
        SquareImageView(Context c) {
            super(c);
            setScaleType(ScaleType.CENTER_CROP);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new SquareImageView(parent.getContext());
            final String path = (String) getItem(position);
            iv.setTag(path);
            if (path == null) {
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setImageResource(android.R.drawable.ic_menu_camera);
                iv.clearColorFilter();
                return iv;
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (selected.contains(path)) iv.setColorFilter(Color.argb(130, 0, 0, 0));
            else iv.clearColorFilter();
            Bitmap cached = thumbs.get(path);
            iv.setImageBitmap(cached);
            if (cached == null && loader != null && !loader.isShutdown()) {
                final int size = Math.max(64, parent.getWidth() / 3);
                loader.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap b = decodeThumb(path, size);
                        if (b == null) return;
                        thumbs.put(path, b);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (path.equals(iv.getTag())) iv.setImageBitmap(b);
                            }
                        });
                    }
                });
            }
            return iv;
        }
    }
}
