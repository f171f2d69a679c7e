/*
 * Shows Product objects as list rows built from the product_item layout, filling each row's name
 * and description text from the Product at that position. Rows use the view-holder pattern: a new
 * row is inflated only when the list passes in no recycled view, and the child views found at that
 * moment are kept on the row's tag for later reuse.
 */
package in.wellenix.sellqwik.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.wellenix.sellqwik.DTO.Product;
import in.wellenix.sellqwik.mex.R;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<Product> {

    private LayoutInflater mInflater;

    public CustomArrayAdapter(Context context, ArrayList<Product> data) {
        super(context, R.layout.product_item, data);

        // The inflater is fetched once here and kept, so each new row inflated in getView skips
        // the system-service lookup.
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the layout's parameters resolve
            // against the list, while leaving the list itself to attach the returned row.
            convertView = mInflater.inflate(R.layout.product_item, parent, false);
            holder = new Holder();

            holder.txtName = (TextView)convertView.findViewById(R.id.product_name);
            holder.txtDesc = (TextView)convertView.findViewById(R.id.product_desc);
            holder.img = (ImageView)convertView.findViewById(R.id.product_icon);
            // Storing the holder as the tag is what lets the else branch skip findViewById; a
            // recycled row without this tag would cast null and fail on the setText calls below.
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        holder.txtName.setText(getItem(position).getProductName());
        holder.txtDesc.setText(getItem(position).getProductDesc());

        return convertView;
    }

    private static class Holder {
        public TextView txtDesc;
        public ImageView img;
        public TextView txtName;
    }
}
