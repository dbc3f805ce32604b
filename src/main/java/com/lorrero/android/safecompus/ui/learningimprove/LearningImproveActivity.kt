/*
 * Shows the learning-improvement list. onCreate sets up the title bar, builds an adapter attached
 * to rlLearnImprove and asks the view model for page 1. Results arrive through
 * learningImproveLiveData, whose observer hands each list to the adapter. Pull-to-refresh on
 * slrlLearnImprove repeats the page-1 request, so the adapter is the state shared between setup,
 * observer and refresh.
 */
package com.lorrero.android.safecompus.ui.learningimprove

import android.os.Bundle
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.lzx.library.EfficientAdapter
import com.lzx.library.addItem
import com.lzx.library.efficientAdapter
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.LearningImproveBean
import kotlinx.android.synthetic.main.activity_learn_improve.*
import kotlinx.android.synthetic.main.item_upload_release.view.*

class LearningImproveActivity:BaseVmActivity<LearningImproveModel>() {
    // Created in initRecycleView and read with !! by the observer, so it must be assigned before
    // the first list is delivered.
    var adapter: EfficientAdapter<LearningImproveBean>? = null
    override fun viewModelClass(): Class<LearningImproveModel> {
        return LearningImproveModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
        initRecycleView()
        // Requested only after initRecycleView has built the adapter, so the result has a list to
        // go into.
        mViewModel.getLearningImprove(1)
    }

    private fun initRecycleView() {
        adapter = efficientAdapter<LearningImproveBean> {
            addItem(R.layout.item_upload_release) {
                // Every non-null item uses the upload-release row layout.
                isForViewType { item, position ->
                    item != null
                }

                bindViewHolder { list, position, holder ->
                    this.itemView!!.tvItemUpLoadReleaseTitle.text = list!!.title
                    this.itemView!!.tvItemUpLoadReleaseTime.text = list.publishTime
                    // Cover images show the launcher icon while loading and when loading fails.
                    this.itemView!!.ivItemUpLoadRelease.loadImage(
                        context = App.instance.applicationContext,
                        url = list.cover,
                        imageOptions = ImageOptions().apply {
                            placeholder = R.drawable.ic_launcher
                            error = R.drawable.ic_launcher
                        })

                }
            }
        }.attach(rlLearnImprove)

        slrlLearnImprove.apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // The spinner is hidden at once instead of waiting for the reload, and the list is
                // fetched again from page 1.
                slrlLearnImprove.isRefreshing = false
                mViewModel.getLearningImprove(1)
            }
        }
    }

    private fun initTitle() {
        learnImproveTitle.setCenterTitleText("学习提升").setLeftClickListener {
            finish()
        }
    }



    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }


    override fun observe() {
        super.observe()
        mViewModel.learningImproveLiveData.observe(this, Observer {
            adapter!!.submitList(it)
        })
    }

    private fun onClick() {

    }


    override fun layoutRes(): Int {
        return R.layout.activity_learn_improve
    }
}
