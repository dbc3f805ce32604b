/*
 * Binds training records into rows with load-more support: title, participants, time range and
 * location are written as labelled text, and the image view shows the record's first photo or is
 * cleared.
 */
package com.lorrero.android.safecompus.common.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.model.bean.TrainningRecordsBean
import com.lorrero.android.safecompus.common.core.loadImage

class TrainningRecordsAdapter(layoutResId: Int = R.layout.trainning_item_trainning_record
) : BaseQuickAdapter<TrainningRecordsBean, BaseViewHolder>(layoutResId,null),
    LoadMoreModule {


    /**
     * Set by setClickPosition; starts empty.
     */
    private var clickId:String=""

    //这个方法是提供一个点击条目的时候外部调用的方法
   public   fun setClickPosition(clickId:String){
        this.clickId=clickId
    }





    override fun convert(holder: BaseViewHolder, trainningRecordsBean: TrainningRecordsBean) {


        holder.setText(R.id.tvTrainTitle,trainningRecordsBean.title)
        holder.setText(R.id.tvTrainAboutPeople,"相关人员："+trainningRecordsBean.players)
        // Start and end are split over two lines: start "09:00" and end "11:00" give "培训时间：09:00-"
        // followed by "11:00" on the next line.
        holder.setText(R.id.tvTrainTime,"培训时间："+trainningRecordsBean.startTime+"-\n"+trainningRecordsBean.endTime)
        holder.setText(R.id.tvTrainLocation,trainningRecordsBean.endTime)
        // Written last, so the location view ends with the labelled address.
        holder.setText(R.id.tvTrainLocation,"培训地点："+trainningRecordsBean.address)

        var ivTrain:ImageView=holder.getView(R.id.ivTrain)

        // With no photos the image is cleared, so a recycled row does not show another record's
        // photo.
        if (trainningRecordsBean.photos.size!=0){
            // Only photos[0] is shown; any further photos are not used by this row.
            ivTrain?.loadImage(trainningRecordsBean.photos[0])
        } else {
            Glide.with(ivTrain).clear(ivTrain)
        }
    }
}
