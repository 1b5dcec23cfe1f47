/*
 * Shows one image in a zoomable TouchImageView, taking its address from the "imageUrl" intent
 * extra when initViews runs. No click handling is wired: setupLayout adds no listeners, and
 * onClick matches no ids.
 */
package com.vellavia.talent.view.imageView

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.vellavia.talent.R
import com.vellavia.talent.support.base.CoreActivity
import com.vellavia.talent.support.utils.ImageLoader
import com.vellavia.talent.support.utils.TouchImageView

class ImageFullActivity : CoreActivity<ImageFullActivity>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity(this, R.layout.activity_image_full, R.string.app_name)
    }

    override fun createToolbar(): Toolbar? {
        return findView(R.id.tool_bar) as Toolbar?
    }

    override fun setupLayout(attach: Boolean) {
    }

    override fun initViews() {

        // Without the extra, no load is started and the image view keeps whatever the layout gives
        // it.
        if (intent.hasExtra("imageUrl")){
            val imageIv  = findViewById<TouchImageView>(R.id.image)
            ImageLoader.loadImage(imageIv,intent.getStringExtra("imageUrl") ,R.drawable.icn_user_black,false)
        }
       }

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

}
