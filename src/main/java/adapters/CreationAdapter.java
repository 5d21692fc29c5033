/*
 * Shows each path in imagePaths as an image view for a grid or list. getCount and getItem read the
 * list the caller passed in. getView decodes the file at that position, at a reduced size, into a
 * recycled view or into a new one that is full width and 100 dp tall.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/** One square thumbnail per saved image path, in the list's order. */
public class CreationAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The constructor stores the caller's list without copying it, so paths the caller adds later
     * appear once the adapter is notified.
     */
    private final ArrayList<String> imagePaths;

    public CreationAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has its size and crop mode, so only a new view needs them set.
        ImageView thumbnail = (ImageView) convertView;
        if (thumbnail == null) {
            thumbnail = new ImageView(context);
            // Converts 100 dp to pixels; for example, a density of 2.5 gives 250 px.
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            thumbnail.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder keeps every fourth pixel in each direction, so a 4000x3000 photo loads as
        // 1000x750, a sixteenth of the memory.
        options.inSampleSize = 4;
        thumbnail.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position), options));
        return thumbnail;
    }
}
