/*
 * Wraps the app's server calls behind one shared instance. Each public method takes a
 * ProgressSubscriber and a fastjson JSONObject of request fields, reads the keys it needs as
 * strings, and passes them to the matching method of the service object from getNetservice. It
 * then hands that call and the subscriber to setSubcrible; both helpers come from RetrofitUtils.
 * Callers must build the JSONObject with exactly the keys each method reads, because getString
 * returns null for an absent key and that null goes to the service unchanged. A few methods
 * forward the whole object, wrap it as a JSON body, or turn a file path into a multipart upload,
 * and two ignore it.
 */
package com.ixrebex.drinkretail.net;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The base class supplies getNetservice and setSubcrible, which every request method here relies
 * on; this class keeps no request state of its own.
 */
public class NetWorks extends RetrofitUtils{
    /**
     * 单例内部类
     */
    private static class SingleHolder {
        /**
         * Built when SingleHolder is first touched, which is the first getInstance call, so the
         * instance is created lazily and the JVM's class initialization runs it once.
         */
        private static NetWorks netWorks = new NetWorks();
    }

    /**
     * Public, so other code can still create extra instances beside the one getInstance returns.
     */
    public NetWorks() {
    }

    /**
     * 获取单例
     */
    public static NetWorks getInstance() {
        // Every caller of this method receives the same NetWorks object.
        return SingleHolder.netWorks;
    }



    //登录
    public void login(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // Only phonenum and password are read; any other keys in the object are ignored and not
        // sent.
        String phonenum = jsonObject.getString("phonenum");
        String password = jsonObject.getString("password");
        setSubcrible(getNetservice().login(phonenum,password), subscriber);
    }
    //发送验证码
    public void sendSms(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String phonenum = jsonObject.getString("phonenum");
        setSubcrible(getNetservice().sendSms(phonenum), subscriber);
    }
    //获取版本号
    public void sendVersion(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String cname = jsonObject.getString("cname");
        setSubcrible(getNetservice().sendVersion(cname), subscriber);
    }

    //注册
    public void register(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // The whole JSONObject is handed to the service unchanged, so the caller decides every
        // field sent for registration.
        setSubcrible(getNetservice().register(jsonObject), subscriber);
    }
    //忘记密码
    public void updatePassword(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String phonenum = jsonObject.getString("phonenum");
        String password = jsonObject.getString("password");
        String smsCode = jsonObject.getString("smsCode");
        // Argument order matters: the service method takes phone number, new password, then sms
        // code, in the order they are read above.
        setSubcrible(getNetservice().updatePassword(phonenum,password,smsCode), subscriber);
    }
    //海报分页
    public void posterRequest(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // Paging values are read as strings, so a caller that stores pageNum as the number 2 sends
        // "2"; no range check happens on the client.
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String type = jsonObject.getString("type");
        setSubcrible(getNetservice().resourcesFind(pageNum,pageSize,type), subscriber);
    }
    //在售产品分类获取
    public void productFind(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String type = jsonObject.getString("type");
        String status = jsonObject.getString("status");
        // status and type both pass straight through with the paging values, in the order pageNum,
        // pageSize, type, status.
        setSubcrible(getNetservice().productFind(pageNum,pageSize,type,status), subscriber);
    }

    //采购订单分页
    public void orderFind(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String uid = jsonObject.getString("uid");
        setSubcrible(getNetservice().orderFind(pageNum,pageSize,uid), subscriber);
    }
    //创建采购订单
    public void orderAdd(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // Like register, the caller's object goes to the service as-is, so the order fields are
        // whatever the caller put in it.
        setSubcrible(getNetservice().orderAdd(jsonObject), subscriber);
    }
    //采购订单状态分页
    public void orderFindByType(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String status = jsonObject.getString("status");
        String uid = jsonObject.getString("uid");
        // Here status comes before uid in the service call, unlike orderFind which takes only
        // paging values and uid.
        setSubcrible(getNetservice().orderFindByType(pageNum,pageSize,status,uid), subscriber);
    }
    //兑换订单分页
    public void orderExchange(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String productType = jsonObject.getString("productType");
        String uid = jsonObject.getString("uid");
        // The filter key is productType, not type, so callers reusing a poster or product request
        // object must rename it.
        setSubcrible(getNetservice().orderExchange(pageNum,pageSize,productType,uid), subscriber);
    }
    //积分流水列表分页
    public void integralGrantList(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String uid = jsonObject.getString("uid");
        setSubcrible(getNetservice().integralGrantList(pageNum,pageSize,uid), subscriber);
    }
    //用户资料保存
    public void userEdit(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // Unlike register and orderAdd, the object is serialized with toString into JSON text
        // labelled application/json, so the service receives a raw body instead of the JSONObject.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        setSubcrible(getNetservice().userEdit(body), subscriber);
    }
    //用户根据id查询
    public void getUserDetail(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String id = jsonObject.getString("id");
        setSubcrible(getNetservice().getUserDetail(id), subscriber);
    }
    //服务地址查询
    public void serviceFindArea(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String parentCode = jsonObject.getString("parentCode");
        setSubcrible(getNetservice().serviceFindArea(parentCode), subscriber);
    }
    //总代  团队统计
    public void userTeamStatistics(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String uid = jsonObject.getString("uid");
        setSubcrible(getNetservice().userTeamStatistics(uid), subscriber);
    }
    //总代 团队分页
    public void userFindList(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String parentId = jsonObject.getString("parentId");
        setSubcrible(getNetservice().userFindList(pageNum,pageSize,parentId), subscriber);
    }
    //刷新接口
    public void userRefresh(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // The jsonObject parameter is never read; the refresh call takes no arguments, so callers
        // may pass any object.
        setSubcrible(getNetservice().userRefresh(), subscriber);
    }
    //用户系列LIST
    public void userAllUserLevel(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // As with userRefresh, the parameter is unused and the level list is fetched without
        // arguments.
        setSubcrible(getNetservice().userAllUserLevel(), subscriber);
    }
    //积分转赠列表分页
    public void integralTransferList(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        String uid = jsonObject.getString("uid");
        setSubcrible(getNetservice().integralTransferList(pageNum,pageSize,uid), subscriber);
    }
    //积分收益列表分页
    public void integralCommissionList(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        // This list is keyed by receiveid, not uid, so callers must put the user id under that
        // key.
        String receiveid = jsonObject.getString("receiveid");
        setSubcrible(getNetservice().integralCommissionList(pageNum,pageSize,receiveid), subscriber);
    }
    //个人用户首页接口
    public void customerFindList(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String pageNum = jsonObject.getString("pageNum");
        String pageSize = jsonObject.getString("pageSize");
        // Only paging fields are sent; no user id is read for this list.
        setSubcrible(getNetservice().customerFindList(pageNum,pageSize), subscriber);
    }
    //团队个人基本信息
    public void userTeamInfo(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String id = jsonObject.getString("id");
        setSubcrible(getNetservice().userTeamInfo(id), subscriber);
    }
    //个人中心基础信息
    public void userGetUserDetailInfo(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String phonenum = jsonObject.getString("phonenum");
        setSubcrible(getNetservice().userGetUserDetailInfo(phonenum), subscriber);
    }
    //总代 服务商团队大区信息
    public void userFindTeamDetail(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String title = jsonObject.getString("title");
        String id = jsonObject.getString("id");
        // title is passed first, then id; userFindServiceTeamDetail below follows the same order.
        setSubcrible(getNetservice().userFindTeamDetail(title,id), subscriber);
    }
    //服务商团队个人基本信息
    public void userServiceTeamInfo(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String id = jsonObject.getString("id");
        setSubcrible(getNetservice().userServiceTeamInfo(id), subscriber);
    }
    //系统配置分页
    public void systemConfigFindList(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String cname = jsonObject.getString("cname");
        setSubcrible(getNetservice().systemConfigFindList(cname), subscriber);
    }
    //团队统计
    public void getTeamStatistics(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String uid = jsonObject.getString("uid");
        setSubcrible(getNetservice().getTeamStatistics(uid), subscriber);
    }
    //团队人数查询
    public void userGetNumByUid(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String uid = jsonObject.getString("uid");
        setSubcrible(getNetservice().userGetNumByUid(uid), subscriber);
    }
    //服务商 团队信息
    public void userFindServiceTeamDetail(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String title = jsonObject.getString("title");
        String id = jsonObject.getString("id");
        setSubcrible(getNetservice().userFindServiceTeamDetail(title,id), subscriber);
    }
    //积分转赠
    public void integralTransferToUser(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        String points = jsonObject.getString("points");
        String uid = jsonObject.getString("uid");
        // points is sent as a string like every other field, so a numeric 100 becomes "100"; the
        // client checks neither sign nor range.
        setSubcrible(getNetservice().integralTransferToUser(points,uid), subscriber);
    }
    //保存文件
    public void saveFile(ProgressSubscriber<Result> subscriber, JSONObject jsonObject) {
        // 创建 File
        File file = new File(jsonObject.getString("filePath"));
        // 创建 RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // If filePath is absent, new File above throws NullPointerException and no request is
        // made; the file content itself is only read when the request body is written.
        Log.d("saveFile", "名字：" + file.getName());
        Log.d("saveFile", "路径：" + file.getPath());
        // The form field is named multipartFile and the file name is the last path segment, so
        // /sdcard/Pictures/a.jpg uploads as a.jpg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFile", file.getName(), body);
        setSubcrible(getNetservice().uploadFile(part), subscriber);
    }
}
