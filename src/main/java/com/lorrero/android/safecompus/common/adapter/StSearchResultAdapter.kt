/*
 * Binds student search results into list rows: a circular head image, the name, the college and a
 * dorm address built from five location parts. Rows are filled in only for items with a non-null
 * id. The adapter keeps one selected student number, set from outside through setClickPosition,
 * and convert compares each row's studentNumber against it to choose a blue or white background.
 */
package com.lorrero.android.safecompus.common.adapter

import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.common.core.loadImage
import com.lorrero.android.safecompus.model.bean.StudentNumberInforBean

class StSearchResultAdapter(layoutResId: Int = R.layout.item_student_search_result) : BaseQuickAdapter<StudentNumberInforBean, BaseViewHolder>(
    layoutResId,null
) {

    /**
     * Selected student number, compared in convert; it starts empty, so no row is highlighted
     * until setClickPosition stores a value.
     */
    private var clickId:String=""

    //这个方法是提供一个点击条目的时候外部调用的方法
    fun setClickPosition(clickId:String){
        this.clickId=clickId
    }

    override fun convert(holder: BaseViewHolder, item: StudentNumberInforBean) {
        holder.setText(R.id.item_nameSearch,item.name)
        var ivSleepCheckHead: ImageView = holder.getView(R.id.ivSleepCheckHead)
        var tvSleepCheckName:TextView= holder.getView(R.id.tvSleepCheckName)
        var tvSleepCheckXi:TextView=holder.getView(R.id.tvSleepCheckXi)
        var tvSleepCheckBan:TextView=holder.getView(R.id.tvSleepCheckBan)
        var llSearchStudentResult:LinearLayout=holder.getView(R.id.llSearchStudentResult)
        // Everything below runs only when id is non-null; otherwise only the search-name text is
        // set.
        item.takeIf { it.id != null }?.let {

            Log.e("tag","====studentNumberInforBeanLiveData====${it.id}")
            // With no photo, the sex field picks the fallback image: "男" (male) uses the boy icon
            // as placeholder and error, and any other value, null included, uses the girl icon;
            // with a photo, the generic head icon is the fallback.
            if (it.photo == null)
            {
                if (it.sex=="男"){
                    ivSleepCheckHead?.loadImage(
                        context = App.instance.applicationContext,
                        url = it.photo,
                        imageOptions = ImageOptions(
                            placeholder = R.mipmap.ic_sex_boy,
                            error = R.mipmap.ic_sex_boy,
                            circleCrop = true
                        )
                    )
                }
                else{
                    ivSleepCheckHead?.loadImage(
                        context = App.instance.applicationContext,
                        url = it.photo,
                        imageOptions = ImageOptions(
                            placeholder = R.mipmap.ic_sex_girl,
                            error = R.mipmap.ic_sex_girl,
                            circleCrop = true
                        )
                    )
                }



            }else{
                ivSleepCheckHead?.loadImage(
                    context = App.instance.applicationContext,
                    url = it.photo,
                    imageOptions = ImageOptions(
                        placeholder = R.mipmap.ic_defoat_head,
                        error = R.mipmap.ic_defoat_head,
                        circleCrop = true
                    )
                )
            }

            tvSleepCheckName.text=it.name
            tvSleepCheckXi.text=it.college


            var campus=if (it.campus==null) "" else it.campus
            var community=if (it.community==null) "" else it.community
            var building=if (it.building==null) "" else it.building
            var floor=if (it.floor==null) "" else it.floor
            var dorm=if (it.dorm==null) "" else it.dorm


            // Null parts were turned into empty strings above and are joined with no separator:
            // campus "East", community "A", building "3", floor null and dorm "301" give
            // "EastA3301".
            tvSleepCheckBan.text=campus+community+building+floor+dorm



            // Matches by studentNumber, not id; every bind sets one of the two backgrounds, so a
            // reused row never keeps an old highlight.
            if (clickId==it.studentNumber){

                llSearchStudentResult.background=context.getDrawable(R.drawable.bg_comm_blue_no_cor_6dp)
            }
            else{
                llSearchStudentResult.background=context.getDrawable(R.drawable.bg_comm_white_6dp)
            }


        }




    }




}
