/*
 * Shows a banner of avatars whose Integer items Glide loads into each BannerImageHolder's image
 * view. The images are cropped to fill and then to a circle, with the default male avatar shown
 * while loading.
 */
package com.pelmebex.room.working.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelmebex.room.working.R;
import com.zentafen.library.application.App;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public class RandomAvatarAdapter extends BannerImageAdapter<Integer> {


    public RandomAvatarAdapter(List<Integer> dataList) {
        super(dataList);
    }

    @Override
    public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
        // The transforms run in the order given: CenterCrop fills the view first, then CircleCrop
        // masks the result to a circle.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.svg_man_avatar_nor)
                .transform(new CenterCrop(), new CircleCrop());
        // An Integer passed to Glide's load is treated as an Android resource id.
        Glide.with(App.mContext).load(data).apply(requestOptions).into(holder.imageView);
    }
}
