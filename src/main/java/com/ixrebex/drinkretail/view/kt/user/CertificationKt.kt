/*
 * Runs a screen for editing a user's certification details: name, a province, city and town pick,
 * a detail address and a card photo. On create it asks for storage permission or preloads the
 * image selector, fills the fields from MyApplication.certificationEntity and the intent extras,
 * and builds the area popup. The three AreaInterface callbacks record each level's pick and reset
 * every level below it. Confirm checks the inputs and hands a JSON body to the presenter, whose
 * replies return through certificationResult and uploadFileResult. A new photo reaches the server
 * only if its upload has finished before confirm is pressed, because confirm sends whatever
 * cardPhoto holds at that moment.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.PopupWindow

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.donkingliang.imageselector.utils.ImageSelector
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.CertificationContract
import com.ixrebex.drinkretail.mvp.presenter.CertificationPresenter
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.utils.dialog.DialogUtils
import com.ixrebex.drinkretail.utils.interfaces.AreaInterface
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.entity.AreaEntity
import com.ixrebex.drinkretail.widget.AreaPopupWindowView
import kotlinx.android.synthetic.main.kt_certification.*

class CertificationKt: BaseKt(),CertificationContract.view {
    // Tags ImageSelector launches from photoInterface so that onActivityResult can recognise their
    // replies; it must differ from the permission code below.
    private val REQUEST_CODE=17
    private val PERMISSION_WRITE_EXTERNAL_REQUEST_CODE=18
    // Set in onCreate so photoInterface can pass the activity to ImageSelector, since inside that
    // object expression this means the anonymous object.
    private var activity: CertificationKt?=null
    // Only a town pick or the stored entity fills areaCode. Province and city picks reset it to
    // empty, and confirm refuses to submit while it is empty.
    var areaCode=""
    // Starts as the stored photo and is replaced by each upload result; confirm sends it without
    // checking it.
    private var cardPhoto=""
    var provinceAdd=""
    var cityAdd=""
    var townAdd=""

    private val mPresenter = CertificationPresenter(this)

    // The callbacks index these entity lists with the position picked in the popup, so each XData
    // list must stay in the same order and length as the string list given to the popup for that
    // level.
    var provinceData = mutableListOf<AreaEntity>()
    var cityData = mutableListOf<AreaEntity>()
    var townData = mutableListOf<AreaEntity>()
    var provinceStrData = mutableListOf<String>()
    var cityStrData = mutableListOf<String>()
    var townStrData = mutableListOf<String>()
    // Created in onCreate after addListener has run, which works because the click listeners
    // dereference it only when tapped.
    var mPopWindow: AreaPopupWindowView?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity=this
        addListener()
        // The selector is preloaded here only if the permission is already held; otherwise
        // onRequestPermissionsResult preloads it after a grant.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), PERMISSION_WRITE_EXTERNAL_REQUEST_CODE
            )
        } else {
            ImageSelector.preload(this)
        }
        // Must run after super.onCreate so the synthetic views exist and the intent can be read.
        setEdtData()
        mPopWindow= AreaPopupWindowView(this)
        // Dismissal empties every list and pushes the empty lists into the popup, but it keeps
        // provinceAdd, cityAdd, townAdd and areaCode. For example, a dismissal right after a
        // province pick leaves cityAdd empty, so confirm then rejects the address.
        mPopWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mPopWindow!!.dismiss()
                provinceData.clear()
                cityData.clear()
                townData.clear()
                provinceStrData.clear()
                cityStrData.clear()
                townStrData.clear()
                mPopWindow!!.setProvinceData(provinceStrData, provinceInterface)
                mPopWindow!!.setCityData(cityStrData, cityAreaInterface)
                mPopWindow!!.setTownData(townStrData, townAreaInterface)
            }
        })
    }
    override fun getLayoutId() = R.layout.kt_certification

    override fun initViews() {

    }
    fun addListener(){
        certificationBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        certificationAddressLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Flag 0 with the parent code "000000" requests the top level, that is, the
                // provinces.
                findArea(0,"000000")
                mPopWindow!!.showPopupWindow(certificationLayout)
            }
        })
        // The dialog receives photoInterface, whose choice method starts the picker.
        certificationPhotoLayout.setOnClickListener { DialogUtils.showChoosePicEdDialog(this, photoInterface) }
        certificationConfirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checks run in order (name, area picks, detail address), and the first
                // failure shows a toast and stops the submit.
                if(StringUtils.isEditTextContentNUll(certificationNameEd)){
                    ToastUtil.ToastCenter(this@CertificationKt,"请填写姓名！")
                    return
                }
                Log.d("toCertificationKt",provinceAdd+" "+cityAdd+" "+townAdd+" "+areaCode)
                if(StringUtils.isNUll(provinceAdd)||StringUtils.isNUll(cityAdd)||
                    StringUtils.isNUll(townAdd)||StringUtils.isNUll(areaCode)){
                    ToastUtil.ToastCenter(this@CertificationKt,"请选择收货地址！")
                    return
                }
                if(StringUtils.isEditTextContentNUll(certificationReceiveAddressEd)){
                    ToastUtil.ToastCenter(this@CertificationKt,"请填写详细地址！")
                    return
                }
                var jsonObject=JSONObject()
                // Joins the names with no separator, for example "A"+"B"+"C"+"12 Road" gives
                // "ABC12 Road". setEdtData later splits on the same joined prefix.
                jsonObject.put("addr",provinceAdd+cityAdd+townAdd+certificationReceiveAddressEd.text)
                jsonObject.put("areaCode",areaCode)
                // Throws if no user info is stored.
                jsonObject.put("uid",MyApplication.getUserinfo()!!.id)
                jsonObject.put("uname",certificationNameEd.text)
                jsonObject.put("cardPhoto",cardPhoto)
                mPresenter.certification(jsonObject,certificationConfirmBtn)
            }
        })
    }

    var photoInterface= object : PhotoInterface {
        override fun choice(type: Int) {
            // Type 1 opens a single-image gallery with a camera option and preview, and type 2
            // opens the camera only. Any other value does nothing, and both branches reply under
            // REQUEST_CODE.
            when(type){
                1->ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(true)
                    .canPreview(true)
                    .start(activity, REQUEST_CODE)
                2->ImageSelector.builder()
                    .onlyTakePhoto(true)
                    .start(activity, REQUEST_CODE)
            }
        }
    }

    var provinceInterface= object : AreaInterface {
        override fun areaPos(pos: Int) {
            // Flag 1 asks for the cities under the picked province. The lower lists and picks are
            // emptied so a city or town from the previous province cannot be shown, picked or sent.
            findArea(1,provinceData[pos].code)
            // pos must be a valid index into provinceData.
            provinceAdd=provinceData[pos].cname
            cityAdd=""
            townAdd=""
            areaCode=""
            Log.d("toCertificationKt",provinceAdd+"  provinceInterface ")
            cityData.clear()
            townData.clear()
            cityStrData.clear()
            townStrData.clear()
            mPopWindow!!.setCityData(cityStrData,cityAreaInterface)
            mPopWindow!!.setTownData(townStrData,townAreaInterface)
        }
    }

    var cityAreaInterface= object : AreaInterface {
        override fun areaPos(pos: Int) {
            // Flag 2 asks for the towns under the picked city, and the old town list and pick are
            // emptied first.
            findArea(2,cityData[pos].code)
            cityAdd=cityData[pos].cname
            townAdd=""
            areaCode=""
            townData.clear()
            townStrData.clear()
            mPopWindow!!.setTownData(townStrData,townAreaInterface)
        }
    }

    var townAreaInterface= object : AreaInterface {
        override fun areaPos(pos: Int) {
            // This is the only callback that sets areaCode, so all three levels must be picked to
            // get a complete address.
            areaCode=townData[pos].code
            townAdd=townData[pos].cname
            // The label shows only the town name, not the full path.
            certificationAddressRightTv.setText(townAdd)
        }
    }

    fun setEdtData(){
        // Keeping the stored code and photo lets a user resubmit unchanged details without picking
        // an area or photo again.
        areaCode= MyApplication.certificationEntity.areaCode
        cardPhoto= MyApplication.certificationEntity.cardPhoto
        certificationReceiveAddressEd.setText(MyApplication.certificationEntity.addr)
        certificationReceiveAddressEd.setSelection(MyApplication.certificationEntity.addr.length)
        certificationNameEd.setText(MyApplication.certificationEntity.uname)
        certificationNameEd.setSelection(MyApplication.certificationEntity.uname.length)
        // The three names come from the intent extras. The label and the detail-only text are set
        // only when StringUtils.isNUll treats none of them as empty.
        provinceAdd=intent.getStringExtra("pShip")
        cityAdd=intent.getStringExtra("cShip")
        townAdd=intent.getStringExtra("tShip")
        if(!StringUtils.isNUll(provinceAdd)&& !StringUtils.isNUll(cityAdd)&&!StringUtils.isNUll(townAdd)) {
            certificationAddressRightTv.setText(intent.getStringExtra("tShip"))
            // The stored address starts with province+city+town; keep only the detail part after it
            val split1 = MyApplication.certificationEntity.addr.split(provinceAdd+cityAdd+townAdd)
            // For example, addr "ABC12 Road" split on "ABC" gives ["", "12 Road"], so only "12
            // Road" is shown. If the prefix is absent the split has one element, and the full addr
            // set above stays.
            if(split1.size>1&&!StringUtils.isNUll(split1[1])) {
                certificationReceiveAddressEd.setText(split1[1])
                certificationReceiveAddressEd.setSelection(split1[1].length)
            }
        }
    }

    // code is sent as parentCode, and flag goes to the presenter so the reply can be tied to
    // province (0), city (1) or town (2).
    fun findArea(flag:Int,code:String){
        val jsonObject = JSONObject()
        jsonObject.put("parentCode", code)
        mPresenter.serviceFindArea(jsonObject,flag)
    }
    override fun serviceFindAreaResult(
        flag: Int,
        data: MutableList<AreaEntity>,
        str: MutableList<String>
    ) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick delivers null data and is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            //获取选择器返回的数据
            val images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT)
            data.getBooleanExtra(ImageSelector.IS_CAMERA_IMAGE, false)
            Log.d("ImageSelector1", "是否是拍照图片："+images?.firstOrNull())
            //这是选择后的图片的路径的集合，可以根据自己的需求使用
            if (images != null && images.size > 0) {
                val jsonObject = JSONObject()
                // Only the first selected path is uploaded, and the upload reply sets cardPhoto.
                jsonObject.put("filePath", images[0])
                mPresenter.uploadFile(jsonObject)
            }
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE) {
            // An empty grantResults, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageSelector.preload(this)
            }
        }
    }
    override fun certificationResult(result: Result) {
        ToastUtil.ToastCenter(this,"修改成功！")
        // The 2000 ms delay keeps the toast visible before the screen closes. The message's what
        // value does not matter, because handleMessage finishes on any message.
        handler.sendEmptyMessageDelayed(0,2000)
    }
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            finish()
        }
    }
    override fun uploadFileResult(result: Result) {
        // The string form of the reply data becomes the photo value sent by the next confirm.
        cardPhoto= result.data.toString()
    }
    // choice takes 1 or 2, with the meanings handled in photoInterface.
    interface PhotoInterface{
        fun choice(type:Int)
    }
}
