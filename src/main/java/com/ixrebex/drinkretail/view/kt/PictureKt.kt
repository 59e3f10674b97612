/*
 * Shows one image full screen under a black status bar, loading it with Glide into a PhotoView
 * from the "imgPath" intent extra, with a back button that closes the screen.
 */
package com.ixrebex.drinkretail.view.kt

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.BaseKt
import com.itheima.library.PhotoView

class PictureKt : BaseKt() {
    override fun getLayoutId(): Int {
        return R.layout.kt_picture
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setStatusBarColor(this.resources.getColor(R.color.black))
        findViewById<RelativeLayout>(R.id.pictureBackBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        val photoView = findViewById<PhotoView>(R.id.pictureImg)
        photoView.enable()
        // The launching intent must put the image location under "imgPath"; Glide loads it
        // asynchronously, tied to this activity's lifecycle.
        Glide.with(this).load(this.intent.getStringExtra("imgPath")).into(photoView)
    }
}
