/*
 * Shows the signed-in user's account details and lets them replace their avatar with a picked or
 * captured image. The views are filled first from the locally stored user info, then again when
 * the view model's details LiveData emits after getLoginUserInfor. In onActivityResult the chosen
 * file path is previewed in the circular head view, upload credentials are fetched with the user's
 * token, and the file is posted as a form upload. Once the upload progress reaches 100,
 * uploadInfor sends the resulting URL to the avatar endpoint. A 401 from the credential request in
 * the gallery branch, or from the avatar request, clears the three user stores and starts the
 * login screen.
 */
package com.lorrero.android.safecompus.ui.loginuserinfor

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.rxLifeScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.orhanobut.logger.Logger
import com.lorrero.android.safecompus.App
import com.lorrero.android.safecompus.R
import com.lorrero.android.safecompus.base.BaseVmActivity
import com.lorrero.android.safecompus.common.core.ActivityHelper
import com.lorrero.android.safecompus.ext.showToast
import com.lorrero.android.safecompus.model.bean.PicAuth
import com.lorrero.android.safecompus.model.bean.UserCountInforBean
import com.lorrero.android.safecompus.model.store.UserDataIdStore
import com.lorrero.android.safecompus.model.store.UserInfoDetailsStore
import com.lorrero.android.safecompus.model.store.UserInfoStore
import com.lorrero.android.safecompus.ui.login.LoginActivity
import com.lorrero.android.safecompus.utils.GlideCacheEngine
import com.lorrero.android.safecompus.utils.GlideEngine
import com.lorrero.android.safecompus.common.core.ImageOptions
import com.lorrero.android.safecompus.utils.UserTokenUtils
import com.lorrero.android.safecompus.common.core.loadImage
import java.io.File
import kotlinx.android.synthetic.main.activity_login_user_infor.*
import rxhttp.toClass
import rxhttp.toOkResponse
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.upload

class LoginUserInforActivity:BaseVmActivity<LoginUserInforViewModel>() {
    /**
     * BaseVmActivity is given the view model class and layout here, and exposes the view model as
     * mViewModel.
     */
    override fun viewModelClass() = LoginUserInforViewModel::class.java
    override fun layoutRes() = R.layout.activity_login_user_infor
    /**
     * Request code for the camera capture started by toTakephoto; onActivityResult gives it its
     * own branch, while the gallery picker uses the literal 111.
     */
    private val TAKE_PHOTO_REQUEST_THREE = 555
    /**
     * Full public URL of the last uploaded avatar: the storage base, a slash, the credential dir,
     * then mPicturePath. It is set only when upload progress reaches 100.
     */
    var picUrl: String? = null
    /**
     * Object name used for the upload: the last segment of the chosen path with underscores
     * removed, so /x/crop_12.jpg becomes crop12.jpg. It is reassigned before each upload and read
     * inside the upload coroutine.
     */
    private var mPicturePath = ""
    /**
     * Only the title bar and the click listener are set up here; loading and observing data happen
     * in initData and observe.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        onClick()
    }

    override fun initData() {
        super.initData()
        // The stored user info is asserted non-null, so this screen expects a logged-in user; the
        // views are filled at once so they are not empty while getLoginUserInfor runs.
        val userInfo = UserInfoStore.userInfo
        ivLoginUserHead?.loadImage(
            activity = this,
            url = userInfo!!.avatar,
            options = ImageOptions().apply {
                placeholder = R.mipmap.ic_defoat_head
                circleCrop = true
            }
        )
        tvLoginUserInforName.text = userInfo!!.username
        tvLoginUserInforNickName.text = userInfo.name
        // The phone row shows username, the same value as the name row; the details observer later
        // overwrites all three rows the same way.
        tvLoginUserInforPhone.text = userInfo.username
        mViewModel.getLoginUserInfor()
    }

    private fun onClick(){
        // A tap on the add-picture row always goes to the gallery picker.
        llLoginUserAddPic.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Builds the storage and camera permissions array, then opens the gallery.
                val ss= arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA)
                allPhoto()
                }

        })
    }

    /***
     * 相册
     */
    private fun allPhoto() {
        // Opens a single-image gallery picker with no camera tile, preview and cropping enabled,
        // 50% compression and asynchronous compression; the result returns to onActivityResult
        // under request code 111.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCamera(false)
            .loadImageEngine(GlideEngine.createGlideEngine())// 请参考Demo GlideEngine.java
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .isGif(false) //是否支持gif
            .previewImage(true)// 是否可预览图片
            .enableCrop(true)//是否裁剪
            .isDragFrame(true)// 是否可拖动裁剪框(固定)
            .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
            .compressQuality(50) //图片压缩后输出质量
            .cutOutQuality(90)
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(false)//同步true或异步false压缩 默认同步
            .forResult(111)
    }

    private fun toTakephoto() {
        // Opens the camera directly for one photo with preview, crop and the same quality settings
        // as the gallery; the result returns under TAKE_PHOTO_REQUEST_THREE.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())  // 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
            .imageEngine(GlideEngine.createGlideEngine()) // 请参考Demo GlideEngine.java
            .minSelectNum(1)// 最小选择数量
            .selectionMode(1)// 多选 or 单选
            .closeAndroidQChangeWH(true)
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .isPreviewImage(true)// 是否可预览图片 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .isEnableCrop(true)// 是否裁剪 true or false
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .compressQuality(50)
            .cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(TAKE_PHOTO_REQUEST_THREE)
    }


    /**
     * Request codes 111 and 222 share the gallery branch. The camera branch repeats the same
     * steps, except that cancel is silent, there is no 401 handling, and the upload runs only when
     * a path was found.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==111||requestCode==222){
            // A cancelled pick shows a toast and returns before any preview or upload.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "点击取消从相册选择", Toast.LENGTH_LONG).show()
                return
            }
            var path = ""
            // With single selection the list normally holds one item; if it holds more, path ends
            // up as the last item's path.
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                // A null item or one with an empty path returns from the whole handler, even after
                // earlier valid items.
                if (media != null && !TextUtils.isEmpty(media.path)) {
                    val chooseModel = media.chooseModel
                    // Chooses the file to send: cut-only uses cutPath, any compressed result uses
                    // compressPath, anything else uses the original path. For example, an image
                    // that was cropped and then compressed resolves to compressPath.
                    path = if (media.isCut && !media.isCompressed) {
                        // 裁剪过
                        media.cutPath
                    } else if (media.isCompressed || media.isCut && media.isCompressed) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        media.compressPath
                    } else {
                        // 原图
                        media.path
                    }
                    // A content URI string is kept only for an untouched original, and is passed
                    // through Uri and back to a string.
                    path = if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                        Uri.parse(path).toString()
                    } else {
                        path
                    }
                    Log.e("tag", "最后的路径为" + path)
                } else {
                    return
                }
            }
            // Previews the chosen image in the circular avatar view before the upload starts.
            if(path.length>0){
                Log.e("tag", "glide=========path====+" + path)
                ivLoginUserHead?.loadImage(
                    activity = this,
                    url = path,
                    options = ImageOptions().apply {
                        placeholder = R.mipmap.ic_defoat_head
                        circleCrop = true
                    }
                )
            }
            if(path!=null){
                // Takes the text after the last slash and removes underscores, which gives the
                // object name used both in the key and in the final URL.
                mPicturePath = path.substring(path.lastIndexOf("/") + 1, path.length).replace("_", "")
                Log.e("tag", "=====mPicturePath======" + mPicturePath)
                // rxLifeScope ties the coroutine to this activity's lifecycle. The second lambda
                // turns any thrown error into a toast, and the last two lambdas are empty start
                // and finish callbacks.
                rxLifeScope.launch({
                    val tokenUtils = UserTokenUtils()
                    val  s= "https://gateway.example/api/aliyun/getAuth"
                    // First request: fetches the upload credentials (dir, policy, accessid,
                    // callback, signature), sending the user's token in the Authorization header.
                    val o = RxHttp.get(s)
                        .addHeader("Authorization", tokenUtils.getHeadUserToken())
                        .toClass<PicAuth>()
                        .await()
                    // Only a 200 reply leads to the upload. The object key is dir plus
                    // mPicturePath, and the file part is read with File(path), so path has to name
                    // a readable local file.
                    if(o.code==200){
                        val oss= "https://oss.example"
                        //发送请求
                        RxHttp.postForm(oss)
                            .add("name",mPicturePath)
                            .add("key", o.result.dir + mPicturePath)
                            .add("policy", o.result.policy)
                            .add("OSSAccessKeyId", o.result.accessid)
                            .add("success_action_status", 200)
                            .add("callback", o.result.callback)
                            .add("signature", o.result.signature)
                            .addFile("file",File(path))
                            .upload(this){
                                // The progress callback fires repeatedly while bytes are sent.
                                // Only at 100 is picUrl built and passed to uploadInfor, so the
                                // avatar record is updated after the whole file is sent. With dir
                                // a/ and name p.jpg, picUrl is the base, then /a/p.jpg.
                                val progresses=it.progress //获取进度信息
                                val currentSize: Long =it.currentSize //获取当前已上传的字节大小
                                val totalSize: Long = it.totalSize
                                if(progresses==100){
                                    picUrl = oss + "/" + o.result.dir + mPicturePath
                                    uploadInfor(picUrl!!)
                                    App.instance.showToast("图片上传成功！")
                                }
                            }
                            .toOkResponse()
                            .await()
                    }else if(o.code==401){
                        // A 401 means the token was rejected: the server message is shown, the
                        // user, details and data-id stores are cleared, and the login screen is
                        // started.
                        App.instance.showToast(o.message)
                        UserInfoStore.clearUserInfo()
                        UserInfoDetailsStore.clearUserInforDetails()
                        UserDataIdStore.clearDataId()
                        ActivityHelper.start(LoginActivity::class.java)
                    }
                }, {
                    // Any exception from either request, or from reading the file, ends here and
                    // is shown as a toast with its message and cause.
                    App.instance.showToast("错误：${it.message}${it.cause}")
                }, {}, {})
            }
        }else if(requestCode==TAKE_PHOTO_REQUEST_THREE){
            var path = ""
            // Cancel returns silently here, unlike in the gallery branch.
            if (resultCode == RESULT_CANCELED) {
                return
            }
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                if (media != null && !TextUtils.isEmpty(media.path)) {
                    val chooseModel = media.chooseModel
                    path = if (media.isCut && !media.isCompressed) {
                        // 裁剪过
                        media.cutPath
                    } else if (media.isCompressed || media.isCut && media.isCompressed) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        media.compressPath
                    } else {
                        // 原图
                        media.path
                    }
                    path = if (PictureMimeType.isContent(path) && !media.isCut && !media.isCompressed) {
                        Uri.parse(path).toString()
                    } else {
                        path
                    }
                    Log.e("tag", "最后的路径为" + path)
                } else {
                    return
                }
            }
            if(path.length>0){
                Log.e("tag", "glide=========path====+" + path)
                ivLoginUserHead?.loadImage(
                    activity = this,
                    url = path,
                    options = ImageOptions().apply {
                        placeholder = R.mipmap.ic_defoat_head
                        circleCrop = true
                    }
                )
                // In this branch the name, preview and upload all sit inside the non-empty path
                // check.
                mPicturePath = path.substring(path.lastIndexOf("/") + 1, path.length).replace("_", "")
                Log.e("tag", "=====mPicturePath===TAKE_PHOTO_REQUEST_TWO===" + mPicturePath)
                rxLifeScope.launch({
                    val tokenUtils = UserTokenUtils()
                    val  s= "https://gateway.example/api/aliyun/getAuth"
                    val o = RxHttp.get(s)
                        .addHeader("Authorization", tokenUtils.getHeadUserToken())
                        .toClass<PicAuth>()
                        .await()
                    if(o.code==200){
                        val oss= "https://oss.example"
                        //发送请求
                        RxHttp.postForm(oss)
                            .add("name",mPicturePath)
                            .add("key", o.result.dir + mPicturePath)
                            .add("policy", o.result.policy)
                            .add("OSSAccessKeyId", o.result.accessid)
                            .add("success_action_status", 200)
                            .add("callback", o.result.callback)
                            .add("signature", o.result.signature)
                            .addFile("file",File(path))
                            .upload(this){
                                val progresses=it.progress //获取进度信息
                                val currentSize: Long =it.currentSize //获取当前已上传的字节大小
                                val totalSize: Long = it.totalSize
                                if(progresses==100){
                                    picUrl = oss + "/" + o.result.dir + mPicturePath
                                    uploadInfor(picUrl!!)
                                    App.instance.showToast("图片上传成功！")
                                }
                            }
                            .toOkResponse()
                            .await()
                    }
                }, {
                    App.instance.showToast("错误：${it.message}${it.cause}")
                }, {}, {})
            }
        }
    }

    /**
     * 上传用户信息
     */
    fun uploadInfor(path:String){
        // Sends the new avatar URL to the user center as a JSON object with projectCode, id and
        // avatar. The id comes from stored user info and is asserted non-null.
        val gson = Gson()
        val map: HashMap<String, String> = HashMap<String, String>()
        map["projectCode"] = "safe-school"
        val userInfo = UserInfoStore.userInfo
        val id: String = userInfo!!.id!!
        map["id"] = id
        map["avatar"] =path
        // The map is turned into one JSON string and added whole with addAll, so the body holds
        // exactly these three keys.
        val par = gson.toJson(map)
        Logger.i("par上传的参数："+ par)
        rxLifeScope.launch({
            val s = "https://gateway.example/api/usercenter/client/upload/avatar"
            val tokenUtils = UserTokenUtils()
            val  o  = RxHttp.postJson( s)
                .addHeader("Authorization", tokenUtils.getHeadUserToken())
                .addAll(par)
                .toClass<String>()
                .await()
            val response = o
            Log.e("tag", "/api/usercenter/client/upload/avatar===" + response)
            // The reply is parsed by hand. A non-object body, or a missing code field, throws here
            // and is handled by the error lambda below.
            val jsonObj: JsonObject = JsonParser.parseString(response).asJsonObject
            Log.e("tag", "======/api/usercenter/client/upload/avatar=======" + jsonObj)
            if (jsonObj.get("code").asInt == 200) {
                // On 200 the result string is only logged; the view is not refreshed from this
                // method.
                val result = jsonObj.get("result").asString
                Log.e("tag", "=====update===" + result.toString())
                if (result.length > 0) {
                }
            } else if (jsonObj.get("code").asInt == 401) {
                // A 401 logs the user out the same way as the credential request, but shows no
                // toast.
                UserInfoStore.clearUserInfo()
                UserInfoDetailsStore.clearUserInforDetails()
                UserDataIdStore.clearDataId()
                ActivityHelper.start(LoginActivity::class.java)
            }
        }, {
            Log.e("tag", "====/api/usercenter/client/upload/avatar====错误==" + it)
            App.instance.showToast("错误：${it.message}${it.cause}")
        })
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfor(){
        // Fetches the account record and reloads only the avatar from its result. Any non-200
        // reply shows the server's message, and a 401 also clears the stores and opens login.
        rxLifeScope.launch({
            val s = "https://gateway.example/api/usercenter/client/find"
            val tokenUtils = UserTokenUtils()
            val  o  = RxHttp.get( s)
                .addHeader("Authorization", tokenUtils.getHeadUserToken())
                .toClass<String>()
                .await()
            val jsonObj: JsonObject = JsonParser.parseString(o).asJsonObject
            if (jsonObj.get("code").asInt == 200) {
                val result: JsonObject? = jsonObj.get("result").asJsonObject
                Log.e("tag", "=====updatePassword===" + result.toString())
                if(result!=null){
                    val bean = Gson().fromJson(result, UserCountInforBean::class.java)
                    ivLoginUserHead?.loadImage(
                        activity = this@LoginUserInforActivity,
                        url = bean.avatar,
                        options = ImageOptions().apply {
                            placeholder = R.mipmap.ic_defoat_head
                            circleCrop = true
                        }
                    )
                }
            } else {
                App.instance.showToast(jsonObj.get("message").asString)
                if (jsonObj.get("code").asInt == 401) {
                    UserInfoStore.clearUserInfo()
                    UserInfoDetailsStore.clearUserInforDetails()
                    UserDataIdStore.clearDataId()
                    ActivityHelper.start(LoginActivity::class.java)
                }
            }
        })
    }

    private fun initTitle(){
        // Sets the page title and a back arrow, which finishes the activity.
        loginUserInforTitle.setCenterTitleText("账号信息")
            .setLeftImg(resources.getDrawable(R.drawable.ic_comm_back))
            .setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            // Each emission refreshes the avatar and the three text rows. The bean is asserted
            // non-null, and username again fills both the name and phone rows.
            userInforDetailsLiveData.observe(this@LoginUserInforActivity, Observer { bean->
                ivLoginUserHead?.loadImage(
                    activity = this@LoginUserInforActivity,
                    url = bean!!.avatar,
                    options = ImageOptions().apply {
                        placeholder = R.mipmap.ic_defoat_head
                        circleCrop = true
                    }
                )
                tvLoginUserInforName.text = bean!!.username
                tvLoginUserInforNickName.text = bean.name
                tvLoginUserInforPhone.text = bean.username

            })
            // A non-empty upResult string triggers another getLoginUserInfor, so the details are
            // reloaded after the view model reports an update.
            upResult.observe(this@LoginUserInforActivity, Observer { result->
                if(result.length>0){
                    mViewModel.getLoginUserInfor()
                }
            })
        }
    }

    override fun initImmersionBar() {
        // Colours the status bar with the primary colour and light icons; fitsSystemWindows keeps
        // the layout below the bar.
        ImmersionBar.with(this)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .init()
    }
}
