/*
 * Lets the banner library load each image through Glide, passing the path object on as Glide's
 * load model.
 */
package com.ixrebex.drinkretail.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

//Glide加载图片简单用法
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        //Glide 加载图片简单用法
        Glide.with(context).load(path).into(imageView);
    }
}
