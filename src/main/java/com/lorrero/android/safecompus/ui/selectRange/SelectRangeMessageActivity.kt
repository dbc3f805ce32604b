/*
 * Loads a department tree, preferring the full tree when a stored user exists and the primary tree
 * otherwise, and shows it as a checkable tree list. observe() flattens the JSON into Node entries
 * that each carry their parent id, with "-1" marking the root, and builds mAdapter from them. The
 * confirm button reads the checked nodes from mAdapter, posts them as a JSON array of
 * CheckedRangeBean on the "checkedRange" LiveEventBus channel and closes the screen. Because of
 * this, confirming only works once the tree data has arrived.
 */
package com.lorrero.android.safecompus.ui.selectRange

import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.multilevel.treelist.Node
import com.multilevel.treelist.TreeRecyclerAdapter
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.adapter.SimpleTreeRecyclerAdapter
import com.lorrero.android.safecompus.cons.Config
import com.lorrero.android.safecompus.ext.toast
import com.lorrero.android.safecompus.model.bean.CheckedRangeBean
import com.lorrero.android.safecompus.model.store.UserInfoStore
import kotlinx.android.synthetic.main.activity_select_range_message.*

class SelectRangeMessageActivity() : BaseVmActivity<SelectRangeMessageModel>() {
    private var mAdapter: TreeRecyclerAdapter? = null
    override fun viewModelClass(): Class<SelectRangeMessageModel> = SelectRangeMessageModel::class.java

    override fun layoutRes(): Int = R.layout.activity_select_range_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        // The shared Config.selectId list is emptied each time this screen is created.
        Config.selectId.clear()
        initRv()
        initClick()
        // The presence of stored user info decides which tree request the view model makes, and
        // both results arrive through the same LiveData.
        if (UserInfoStore.userInfo != null) {
            mViewModel.getDepartmentTree()
        } else {
            mViewModel.getPrimaryDepartmentTree()
        }
    }

    private fun initClick() {
        tvSureSelect.setOnClickListener {
            // Does nothing if tapped before the tree data arrives, because mAdapter is only assigned in
            // observe().
            val nodes = mAdapter?.getAllNodes() ?: return@setOnClickListener
            var sb = StringBuffer()
            var stringList = mutableListOf<String>()
            var selectRange = mutableListOf<CheckedRangeBean>()
            // Every checked node is collected, whatever its level, so checking a class and its
            // students sends all of them.
            for (node in nodes){
                if (node.isChecked){
                    Log.e("tag", "==isChecked==等级==${node.level}==叶子界点==${node.isLeaf}===是否是根节点===${node.isRoot}")

                    stringList.add(node.id.toString())
                    selectRange.add(CheckedRangeBean(node.name.toString(), node.id.toString()))
                }
            }
            // every node checked: send only the root
            if (stringList.size == nodes.size){
                selectRange.clear()
                // nodes[0] is used as the root: observe() puts the school node first in the list
                // it gives the adapter.
                selectRange.add(CheckedRangeBean(nodes[0].name.toString(), nodes[0].id.toString()))
            }

            // With nothing checked, a toast is shown and the screen stays open.
            if (selectRange.size == 0){
                toast("请选择范围！")
            }else{

                val json = Gson()
                // For example, two checked classes post a JSON array of two objects, each holding
                // a name and an id.
                LiveEventBus.get<String>("checkedRange").post(json.toJson(selectRange))
                finish()
            }
        }
    }

    private fun initRv() {

    }

    private fun initTitle() {
        selectRangeMessageTitle.setCenterTitleText("选择接收的范围").apply {
            setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))?.setLeftClickListener {
                finish()
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.colorPrimary)
            fitsSystemWindows(true)
            statusBarDarkFont(false)
        }.init()

    }

    override fun observe() {
        super.observe()
        mViewModel.mutablDepartmentTreeLiveData.observe(this, Observer { it ->
            it?.let {
                // The response is one root object with name, id and children. Each child is a
                // grade with classes, or a class itself, and each class may list students.
                tvSelectRangeMessageSchoolName.text = it["name"].asString
                val children = it["children"].asJsonArray
                val string_list = ArrayList<Node>()
                string_list.add(Node(it["id"].asString, "-1", it["name"].asString))

                if (children.size() != 0) {
                    children.forEach { it1 ->
                        val children2 = it1.asJsonObject
                        val student_gang = mutableListOf<Node>()
                        if (children2.has("children")) {
                            val children3 = children2["children"]
                            children3.asJsonArray.forEach { itban ->
                                val ban = itban.asJsonObject //班级
                                if (ban.has("children")) {
                                    val student = ban["children"].asJsonArray
                                    if (student.size() != 0) {
                                        student.forEach { itstu ->
                                            val stu = itstu.asJsonObject

                                            // Students are appended before their class, and
                                            // classes before their grade, so children appear in
                                            // the list ahead of their parents.
                                            string_list.add(Node(stu["id"].asString, ban["id"].asString, stu["name"].asString))
                                        }
                                    }
                                }
                                //班级
                                string_list.add(Node(ban["id"].asString, children2["id"], ban["name"].asString))
                            }
                            //年级
                            string_list.add(Node(children2["id"], it["id"].asString, children2["name"].asString))
                        } else {
                            //班级
                            string_list.add(Node(children2["id"], it["id"].asString, children2["name"].asString))
                        }
                    }
                }
                // A new adapter replaces the old one on every emission, so mAdapter always
                // reflects the latest tree.
                mAdapter = SimpleTreeRecyclerAdapter(rvSelectRangeMessage, this, string_list, 1, R.mipmap.tree_ex, R.mipmap.tree_ec)
                rvSelectRangeMessage.setAdapter(mAdapter)
            }
        })
    }
}
