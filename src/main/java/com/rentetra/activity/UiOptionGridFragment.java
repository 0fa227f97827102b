/*
 * Shows chat options as a grid of tiles. Each tile has a label and, where a style and a reply are
 * set, an image found by path. Tapping a tile runs that option against the chat. onViewCreated
 * reads the style and the option list from the fragment arguments and fills an OptionsAdapter,
 * whose getView binds each cell. Each cell starts in its text-only layout and switches to the
 * image layout only once the image loader reports a completed load, so a missing or failed image
 * leaves just the label showing.
 */
package com.rentetra.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rentetra.RenteTraConfig;
import com.rentetra.R;
import com.rentetra.api.IOption;
import com.rentetra.core.Logger;
import com.rentetra.support.ImageDownloader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.InjectView;

public class UiOptionGridFragment extends BaseChatFragment implements AdapterView.OnItemClickListener {
    private static final Logger log = Logger.get(UiOptionGridFragment.class);
    @InjectView(R.id.ui_options_grid)
    GridView gridview;

    @Inject
    RenteTraConfig config;

    private OptionsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.ui_option_grid_fragment, container, false);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                UiOptionGridFragment.removeOnGlobalLayoutListener(rootView, this);
            }
        });

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String elemId = getArguments().getString("elemId");
        String style = getArguments().getString("style");
        IOption defOption = (IOption) getArguments().getSerializable("defOption");
        List<IOption> options = (List<IOption>) getArguments().getSerializable("options");
        // The adapter copies the image switch and the base path from the injected config once,
        // here; it keeps these values for its whole life.
        adapter = new OptionsAdapter(getActivity(), elemId, style, config.isShowImages(), config.getImagesPath());

        // A missing options argument leaves the grid empty rather than failing.
        if(options != null) adapter.addAll(options);

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);

    }

    /**
     * Looks up the tapped option by position and hands it the chat from BaseChatFragment; a null
     * entry is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IOption op = adapter.getItem(position);
        if(op != null) op.onClick(getChat());
    }

    /**
     * Detaches a layout listener using the call that exists on the running platform.
     * removeOnGlobalLayoutListener only appeared in API 16, so older releases need the deprecated
     * spelling.
     */
    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }


    public class OptionsAdapter extends ArrayAdapter<IOption> {

        private String style;
        private String elemId;
        private boolean showImages;
        private String imagePath;

        /**
         * Loader settings shared by every cell: a stub drawable while loading, another for an
         * empty URI, and caching in memory and on disk. resetViewBeforeLoading stops a recycled
         * cell from showing the previous option's bitmap while the new one loads.
         */
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .build();


        public OptionsAdapter(Context context, String elemId, String style, boolean showImages, String path) {
            super(context, R.layout.ui_option_grid_item);
            this.elemId = elemId;
            this.style = style;
            this.showImages = showImages;
            this.imagePath = path;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            // Cells are recycled, so only a missing convertView is inflated, and every bound value
            // below is set again on each call.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.ui_option_grid_item, parent, false);
            }


            IOption item = getItem(i);

            // Reset to the text-only layout on every bind, because a recycled cell may still be in
            // image mode from its previous option.
            final View noImgLayout = convertView.findViewById(R.id.no_image_layout);
            noImgLayout.setVisibility(View.VISIBLE);

            final View imgLayout = convertView.findViewById(R.id.image_layout);
            imgLayout.setVisibility(View.GONE);

            // Both layouts carry the label, so whichever one ends up visible shows it.
            TextView labelView = (TextView) convertView.findViewById(R.id.image_text);
            labelView.setText(item.getLabel());

            labelView = (TextView) convertView.findViewById(R.id.no_image_text);
            labelView.setText(item.getLabel());

            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image);

            // An image is tried when showImages is on, and for any style other than OperatorsPage
            // whatever the flag says. So with images off, only OperatorsPage stays text-only.
            if(showImages || !"OperatorsPage".equals(style)) {

                // Without a style or a reply there is no path to build, so the cell stays
                // text-only.
                if(StringUtils.isNotEmpty(style) && StringUtils.isNotEmpty(item.getReply())) {

                    // image path: <imagePath>/<partner>/<style>/<reply>.png
                    String partnerDir = replaceSymbols(getPartnerPrefix().toLowerCase()) +"/";
                    String styleDir = replaceSymbols(style.toLowerCase()) +"/";
                    String replyName = replaceSymbols(item.getReply().toLowerCase());
                    // For example, imagePath /img, partner Common, style Tiles and reply Yes
                    // Please give /img/common/tiles/yes_please.png. That path goes through
                    // ImageDownloader.getLocalStoredImageUriIfPossible, and its result is what
                    // gets loaded.
                    String imgUrl = ImageDownloader.getLocalStoredImageUriIfPossible(imagePath + "/" + partnerDir + styleDir+ replyName + ".png");

                    ImageLoader.getInstance().displayImage(imgUrl, imageView, displayImageOptions,  new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // Switches to the image layout only on success; on failure this
                            // listener does nothing and the text-only layout stays.
                            noImgLayout.setVisibility(View.GONE);
                            imgLayout.setVisibility(View.VISIBLE);

                         }
                    });
                }

            }

            return convertView;
        }

        /**
         * Picks the partner folder: the preferred partner, else the automatically chosen one, else
         * common. Null and empty both count as unset, so the result is never empty.
         */
        protected String getPartnerPrefix() {
            String partner = config.getPreferredPartner();
            if (StringUtils.isEmpty(partner)) {
                partner = config.getAutoPreferredPartner();
            }
            if (StringUtils.isEmpty(partner)) {
                partner = "common";
            }
            return partner;
        }

        /**
         * Lowercased names are made path-safe: every character other than a letter, digit,
         * underscore, hyphen or dot becomes an underscore, so car rental/eu becomes car_rental_eu.
         * Null passes through as null.
         */
        protected String replaceSymbols(String from) {
            return from != null ? from.replaceAll("[^-\\w\\d_.]", "_") : from;
        }

    }
}
