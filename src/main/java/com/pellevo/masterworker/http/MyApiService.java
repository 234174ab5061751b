/*
 * Retrofit interface that declares the app's server calls. Every method is a multipart POST to the
 * same relative path, engineer/work, and takes a map of named parts such as the one
 * RequestBodyUtil builds. Because the URL never changes, the server tells operations apart only by
 * the parts in the map. The method chosen decides how Retrofit parses the reply: typed
 * ResultResponse methods expect a payload, while raw ResultResponse methods are used where only
 * status and message matter. Each method returns an Rx Observable, meant to be consumed by a
 * subscriber such as AppSubscriber.
 */
package com.pellevo.masterworker.http;

import com.pellevo.masterworker.bean.Brand;
import com.pellevo.masterworker.bean.EncashRecordListResponse;
import com.pellevo.masterworker.bean.MainInfo;
import com.pellevo.masterworker.bean.MainWaitServiceOrder;
import com.pellevo.masterworker.bean.ModelRule;
import com.pellevo.masterworker.bean.MoneyWaterResponse;
import com.pellevo.masterworker.bean.PointRecordListResponse;
import com.pellevo.masterworker.bean.QuestionType;
import com.pellevo.masterworker.bean.RecycleOrderDetail;
import com.pellevo.masterworker.bean.RecycleOrdersResponse;
import com.pellevo.masterworker.bean.RepairHasScheme;
import com.pellevo.masterworker.bean.RepairOrderDetail;
import com.pellevo.masterworker.bean.RepairOrdersResponse;
import com.pellevo.masterworker.bean.ResultResponse;
import com.pellevo.masterworker.bean.SystemInfo;
import com.pellevo.masterworker.bean.User;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * retrofit 请求后台 统一 定义出来
 */
public interface MyApiService {

    /**
     * Login uses the same endpoint as every other call, and its reply is parsed as
     * ResultResponse<User>. RequestBodyUtil adds a token part only when a login user already
     * exists, so a first login sends just the path and data parts. With AppSubscriber, only status
     * 200 counts as success, and the whole ResultResponse<User> reaches onSuccessed.
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<User>> login(@PartMap() Map<String, RequestBody> map);

    /**
     * 设置接单时间
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> setServiceTime(@PartMap() Map<String, RequestBody> map);

    /**
     * 获取所有机型列表
     */

    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<List<ModelRule>>> getRecycleModelRules(@PartMap() Map<String, RequestBody> map);

    /**
     * 保存回收设置
     *
     * @param map {
     *            rules:[{machineType:'001', rules:["11","12","13"],brandId:"1",isSelect:true}, {machineType:2,
     *            rules:["14", "22", "23"],brandId:"2",isSelect:true}]
     *            }
     *            {machineType: '001',rules: [1,2,3],"brandId":"1"}
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> saveRecycleModelRules(@PartMap() Map<String, RequestBody> map);

    /**
     * 获取品牌列表
     */

    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<List<Brand>>> getBrands(@PartMap() Map<String, RequestBody> map);

    /**
     * 维修订单里获取商品问题大类
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<List<QuestionType>>> getRepairGoodsList(@PartMap() Map<String, RequestBody> map);

    /**
     * 获取已经设置过的方案列表
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<List<RepairHasScheme>>> getRepairHasSchemeList(@PartMap() Map<String, RequestBody> map);


    /**
     * 保存维修方案
     *
     * @param map {
     *            model = [{brand=Brand{id='', name='小米', img='null'}, model=DeviceModel{id='', name='小米8', img='null'},
     *            scheme = [{questionType=[QuestionType{id=a3347086bc4a11e9846400163e0651f1,
     *            content='卡刷', isSelect=true}], brandId='1', modelId='1'}]
     *            }, {"brandId":"","productId","productName","questionTypeId":""}
     *            }
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> saveRepairHasSchemes(@PartMap() Map<String, RequestBody> map);

    /**
     * 获取回收订单列表
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<RecycleOrdersResponse>> getRecycleOrderList(@PartMap() Map<String, RequestBody> map);

    /**
     * 接单
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> takeOrder(@PartMap() Map<String, RequestBody> map);

    /**
     * The reply's data is parsed as RecycleOrderDetail. Retrofit's Rx Observable is lazy: nothing
     * is sent until something subscribes. Each new subscription sends the request again, so
     * subscribing twice makes two server calls.
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<RecycleOrderDetail>> getRecycleOrderDetail(@PartMap() Map<String, RequestBody> map);

    /**
     * 完成订单
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> finishOrder(@PartMap() Map<String, RequestBody> map);

    /**
     * 取消订单
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> cancelOrder(@PartMap() Map<String, RequestBody> map);

    /**
     * Uses the same URL and map shape as getRecycleOrderList, but the reply is parsed into
     * RepairOrdersResponse. Swapping the two methods would send an identical request yet
     * deserialize the reply into the wrong type, so the method must match the path part placed in
     * the map. Transport failures and non-2xx HTTP replies arrive through onError, with status
     * codes carried by an HttpException.
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<RepairOrdersResponse>> getRepairOrderList(@PartMap() Map<String, RequestBody> map);

    /**
     * 更新取消和 完成的修改的状态 type updateStatus 状态（4:取消）
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> updateStatus(@PartMap() Map<String, RequestBody> map);

    /**
     * 获取维修订单详情
     *
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<RepairOrderDetail>> getRepairOrderDetail(@PartMap() Map<String, RequestBody> map);

    /**
     * 获取每月流水
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<MoneyWaterResponse>> getMoneyWaterRecord(@PartMap() Map<String, RequestBody> map);

    /**
     * 提现记录
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<EncashRecordListResponse>> getEncashRecordList(@PartMap() Map<String, RequestBody> map);
    /**
     * 积分明细
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<PointRecordListResponse>> getPointRecordList(@PartMap() Map<String, RequestBody> map);

    /**
     * 申请提现
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> applyEncash(@PartMap() Map<String, RequestBody> map);

    /**
     * 维修员 更新个人信息
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> updateUserInfo(@PartMap() Map<String, RequestBody> map);

    /**
     * 拨打电话记录
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> feedback(@PartMap() Map<String, RequestBody> map);
    /**
     * 维修员工作台数据请求
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<MainInfo>> getMainInfo(@PartMap() Map<String, RequestBody> map);

    /**
     * 系统消息
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<SystemInfo>> getSystemInfo(@PartMap() Map<String, RequestBody> map);


    /**
     * 获取用户信息
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<User>> getUserInfo(@PartMap() Map<String, RequestBody> map);

    /**
     * 维修员工作台待服务订单
     * @param map
     * @return
     */
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse<List<MainWaitServiceOrder>>> getMainWaitServices(@PartMap() Map<String, RequestBody> map);

    // 删除订单
    @Multipart
    @POST("engineer/work")
    Observable<ResultResponse> deleteOrder(@PartMap() Map<String, RequestBody> map);

}
