/*
 * Fills a RecyclerView grid with one cell per asset filename under files/, decoding each asset
 * into a drawable for that cell's thumbnail. A tap first gives the shared Ads instance a chance to
 * show an interstitial. Only when no interstitial is shown and Core.signed passes does it start
 * ViewFile, passing the filename as the "filename" extra and sliding in from the right when an
 * Activity is available.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class AdapterList extends RecyclerView.Adapter<AdapterList.ViewHolder> {

    private final Context context;
    private Activity activity;
    private final Ads ads;
    private String[] list;

    public AdapterList(Context context, Ads ads, String[] list) {
        this.context = context;
        this.ads = ads;
        this.list = list;
        // The cast is tried only so the slide transition can be applied. A non-Activity context
        // leaves activity null, and the transition is then skipped.
        try {
            this.activity = (Activity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public AdapterList.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterList.ViewHolder holder, int position) {
        try {
            // The name is relative to files/, which is why it is prefixed here. The same bare name
            // goes into the intent extra.
            String filename = list[position];
            // Each asset is opened and decoded on every bind. If open throws IOException, the
            // holder keeps whatever image and listener it already had.
            InputStream stream = context.getAssets().open("files/" + filename);
            Drawable drawable = Drawable.createFromStream(stream, null);
            stream.close();

            if (drawable != null) {
                holder.thumb.setImageDrawable(drawable);
            } else {
                // A stream that decodes to null falls back to the bundled thumbnail resource.
                holder.thumb.setImageResource(R.drawable.thumbnail);
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A shown interstitial consumes the tap. The file opens only on taps where
                    // showInterstitial returns false.
                    if (!ads.showInterstitial()) {
                        if (Core.signed(context)) {
                            Intent intent = new Intent(context, ViewFile.class);
                            intent.putExtra("filename", filename);
                            context.startActivity(intent);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.from_right, R.anim.to_left);
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout root;
        private final ImageView thumb;

        private ViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            thumb = itemView.findViewById(R.id.thumb);
        }
    }

}
