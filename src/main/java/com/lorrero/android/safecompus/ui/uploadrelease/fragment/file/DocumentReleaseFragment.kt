/*
 * Shows a paged list of uploaded documents fetched through DocumentReleaseViewModel, with
 * pull-to-refresh and load-more, and treats each page as 10 items. A first showing, a pull-down
 * and a true refresh signal each reset page to 1 and request it, while load-more requests the
 * current page. The list observer fills or extends the adapter, advances page and uses the stored
 * total count to decide whether more pages remain. Tapping an item marks it read if it is unread
 * and asks for its full record. That record's observer then opens either a web page for text
 * content or a document viewer for a file URL.
 */
package com.lorrero.android.safecompus.ui.uploadrelease.fragment.file

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmFragment
import com.lorrero.android.safecompus.common.adapter.DocumentReleaseAdapter
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.model.bean.PartyBuildingBean
import com.lorrero.android.safecompus.ui.learndocumentdetails.LearnDocumentDetailsActivity
import com.lorrero.android.safecompus.ui.showtextweb.ShowTextWebDetailActivity

/**
 * @description： 上传通知公告
 */
class DocumentReleaseFragment : BaseVmFragment<DocumentReleaseViewModel>() {
    //适配器
    private val mAdapter by lazy { DocumentReleaseAdapter() }
    /**
     * Number of the next page to request. It is reset to 1 before every reload and advanced only
     * in the multi-page branch of the list observer.
     */
    var page = 1
    // 总数量的个数
    private var sizeAll = 0
    //回复标题
    private var backQuestion:String?=null
    companion object {
        fun newInstance(): DocumentReleaseFragment {
            return DocumentReleaseFragment()
        }
    }

    override fun viewModelClass(): Class<DocumentReleaseViewModel> {
        return DocumentReleaseViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_document_release
    }

    /**
     * Sets up the adapter, click handling and load-more before any result can arrive, so the first
     * list delivered after lazyLoadData has an adapter to fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        initRecyclew()
        initLoadMore()
        // Page 1 is requested by lazyLoadData, each time the list is shown.
    }


    override fun lazyLoadData() {
        super.lazyLoadData()
        // Load-more is switched off while page 1 reloads, so a scroll cannot request a stale page
        // number in the meantime. Only the multi-page branch of the list observer switches it back
        // on.
        binding<SwipeRefreshLayout>(R.id.srlDocumentRelease).isRefreshing = true
        mAdapter.loadMoreModule.isEnableLoadMore = false
        page = 1
        mViewModel.getDocumentRelease(page)
    }

    private fun initLoadMore() {
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Uses page as the list observer left it, already advanced past the last page
                // received. For example, after page 1 arrives with a total of 25, this requests
                // page 2.
                mViewModel.getDocumentRelease(page)
            }
        })
        // Makes the adapter fire onLoadMore on its own when the user scrolls to the end of the
        // list, while load-more is enabled.
        mAdapter.loadMoreModule.isAutoLoadMore = true
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false //不满一屏时是否开启加载更多，false不开启
    }

    private fun initRecyclew() {
        binding<RecyclerView>(R.id.rvDocumentRelease).adapter = mAdapter
        mAdapter.apply {
            addChildClickViewIds(R.id.rlUploadOuter)
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The item at the tapped position in the adapter's current data, which holds
                    // only PartyBuildingBean entries set by the list observer.
                    val itemBean = (mAdapter.data[position] as PartyBuildingBean)
                    val documentBeanId = itemBean.id
                    val backStatus = itemBean.backStatus
                    val readStatus = itemBean.readStatus
                    val backType = itemBean.backType
                    Log.e("tag","===messageBean.backQuestion==="+itemBean.backQuestion)
                    // Only unread items (readStatus 0) are marked read. Whatever the read state,
                    // the item is opened only later, by the singleAnnouncementLiveData observer,
                    // once its full record arrives.
                    if(readStatus==0){
                        mViewModel.setReadState(itemBean.id)
                    }
                    //获取单个文件信息
                    mViewModel.getSingleFileInfor(documentBeanId)
                }
            })
        }
        //下拉刷新
        binding<SwipeRefreshLayout>(R.id.srlDocumentRelease).apply {
            setColorSchemeResources(R.color.textColorPrimary)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Performs the same reset and page-1 request as lazyLoadData.
                    this@apply.isRefreshing = true
                    mAdapter.loadMoreModule.isEnableLoadMore = false
                    page = 1
                    mViewModel.getDocumentRelease(page)
                }
            })
        }
    }

    /**
     * Subscribes to four LiveData streams with the fragment as owner: the single record, the page
     * results, the total count and the refresh signal.
     */
    override fun observe() {
        super.observe()
        //获取单个文件信息
        mViewModel.singleAnnouncementLiveData.observe(this, object : Observer<PartyBuildingBean>{
            override fun onChanged(messageBean: PartyBuildingBean) {
                val documentBeanId = messageBean.id
                val backStatus = messageBean.backStatus
                val readStatus = messageBean.readStatus
                val backType = messageBean.backType
                // With no file URL, the content is passed as the page to show in
                // ShowTextWebDetailActivity. With a URL, the file opens in
                // LearnDocumentDetailsActivity, which also receives backStatus. If both the URL
                // and the content are null or empty, nothing opens.
                if(messageBean.fileUrl.isNullOrEmpty()){
                    if(!messageBean.content.isNullOrEmpty()){
                        // The backQuestion extra is added only when the field is non-null;
                        // otherwise the same extras are passed without it.
                        if(backQuestion!=null){
                            ActivityHelper.start(
                                ShowTextWebDetailActivity::class.java,
                                mapOf("web_url" to messageBean.content,"web_name" to messageBean.title,
                                    "backType" to backType,
                                    "document_bean_id" to documentBeanId,
                                    "backQuestion" to backQuestion!!,
                                )
                            )
                        }else{
                            ActivityHelper.start(ShowTextWebDetailActivity::class.java, mapOf("web_url" to messageBean.content,"web_name" to messageBean.title,
                                "backType" to backType,
                                "document_bean_id" to documentBeanId,
                            ))
                        }

                    }
                }else{
                    // Takes the same non-null backQuestion choice for the document viewer, and
                    // passes fileUrl as message_notice_url.
                    if(backQuestion!=null){
                        ActivityHelper.start(LearnDocumentDetailsActivity::class.java,
                            mapOf("message_notice_url" to messageBean.fileUrl!!,
                                "document_bean_id" to documentBeanId,
                                "backStatus" to backStatus,
                                "backType" to backType,
                                "backQuestion" to backQuestion!!,

                                )
                        )
                    }else{
                        ActivityHelper.start(LearnDocumentDetailsActivity::class.java,
                            mapOf("message_notice_url" to messageBean.fileUrl!!,
                                "document_bean_id" to documentBeanId,
                                "backStatus" to backStatus,
                                "backType" to backType,

                                )
                        )
                    }

                }
            }

        })
        //获取数据
        mViewModel.mutableNoticeAnnouncementLiveData.observe(this, object :
            Observer<List<PartyBuildingBean>> {
            override fun onChanged(messageBeanList: List<PartyBuildingBean>) {
                Log.e("tag", "size======" + sizeAll)
                // Every result, empty or not, stops the refresh spinner.
                binding<SwipeRefreshLayout>(R.id.srlDocumentRelease).isRefreshing = false
                // An empty first page switches to the no-data view; an empty later page ends the
                // loading below.
                if (messageBeanList.size == 0 && page == 1) {
                    //没有数据
                    binding<RelativeLayout>(R.id.rlDocumentReleaseNoData).visibility = View.VISIBLE
                    binding<RecyclerView>(R.id.rvDocumentRelease).visibility = View.GONE
                } else {
                    binding<RelativeLayout>(R.id.rlDocumentReleaseNoData).visibility = View.GONE
                    binding<RecyclerView>(R.id.rvDocumentRelease).visibility = View.VISIBLE
                    // Ceiling division gives the page count from the last total received. For
                    // example, 7 gives 16/10 = 1 page and 25 gives 34/10 = 3 pages. A total of 0,
                    // the starting value, gives 0 pages and so takes the multi-page branch.
                    if ((sizeAll + 10 - 1) / 10 == 1) {
                        //表示只有第一页数据
                        mAdapter.setNewInstance(messageBeanList as MutableList<PartyBuildingBean>)
                    } else {
                        // 表示有多页数据，加载更多
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                        // With more than one page, page 1 (on opening or a refresh) replaces the
                        // list and each later page is appended.
                        if (page == 1) {
                            // Replacing the data on page 1 drops items from an earlier load, so a
                            // refresh never duplicates entries.
                            mAdapter.setNewInstance(messageBeanList as MutableList<PartyBuildingBean>)
                        } else {
                            mAdapter.addData(messageBeanList)
                        }
                        // Advances after every batch in this branch, empty ones included. With a
                        // total of 25: page 1 gives 10 items and page 2; page 2 gives 10 items and
                        // page 3; page 3 gives 5 items, page 4 and the end of loading.
                        page++
                    }
                    // A batch shorter than 10, or a single-page total, is taken as the last page.
                    // Otherwise a full batch of exactly 10 re-arms load-more, so one further
                    // request can come back empty.
                    if (messageBeanList.size < 10 || (sizeAll + 10 - 1) / 10 == 1) {
                        //数据不够一页
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        // Lets the adapter trigger the next onLoadMore when the user scrolls to
                        // the end again.
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }

                }

            }

        })
        // Only stores the total for the page-count check. A new count does not reload the list and
        // affects only the next result handled.
        mViewModel.documentReleaseTotalCountLiveData.observe(this, object : Observer<Int>{
            override fun onChanged(sizeTemp: Int) {
                sizeAll = sizeTemp
            }

        })
        /**
         * 收到刷新通知后重新加载第一页
         */
        mViewModel.documentReleaseRefreshLiveData.observe(this, object : Observer<Boolean>{
            // A false value is ignored; a true one repeats the lazyLoadData reset, spinner
            // included, for page 1.
            override fun onChanged(isRefresh: Boolean) {
                if(isRefresh){
                    binding<SwipeRefreshLayout>(R.id.srlDocumentRelease).isRefreshing = true
                    mAdapter.loadMoreModule.isEnableLoadMore = false
                    page = 1
                    mViewModel.getDocumentRelease(page)
                }
            }

        })

    }

}
