/*
 * Fetches a page of orders through OrderDoneModle and turns the reply into a list of OrderEntity
 * for the OrderFragmentDone view. order() hands the parameter and context to the model. The
 * callback flattens result.data into a JSONObject, compares total with view.pageNum times
 * MyApplication.pageSize to set isLastPage, and maps each row to an entity with nested address,
 * user and product. Every outcome goes to orderResult on the view taken from mView, and is dropped
 * when get() yields null. pageNum is read inside the callback, so it has to match the requested
 * page when the reply arrives.
 */
package com.ixrebex.drinkretail.mvp.presenter.order

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.order.OrderDoneContract
import com.ixrebex.drinkretail.net.OrderDoneModle
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.fragment.OrderFragments.OrderFragmentDone

class OrderDonePresenter : IPresenter<OrderDoneContract.view>,OrderDoneContract.presenter{

    /**
     * Same fragment as the one given to super; used here only to read pageNum.
     */
    var view: OrderFragmentDone
    /**
     * Passed to OrderDoneModle.order with each request.
     */
    var mContext:Context
    constructor(view:OrderFragmentDone,mContext:Context) : super(view){
        this.view = view
        this.mContext=mContext
    }

    override fun order(parameter: JSONObject) {
        OrderDoneModle.order(parameter,mContext,fun(success:Boolean,result: Result){
            // Lives outside try so the catch reports the value derived from total if that line was
            // reached, and false otherwise.
            var isLastPage = false
            try {
                // A failed call or null data always sends an empty list with isLastPage false.
                if (!success) {
                    mView.get()?.orderResult(success, false, ArrayList<OrderEntity>())
                    return
                }
                if(result.data==null){
                    mView.get()?.orderResult(success,false,ArrayList<OrderEntity>())
                    return
                }
                val list = ArrayList<OrderEntity>()
                // The toJSON-then-parse round trip turns result.data into a JSONObject; when
                // parseObject gives null, the callback still reports success with no rows and
                // isLastPage false.
                val jsonString= com.alibaba.fastjson.JSON.toJSON(result.data).toString()
                val jsonObject= JSONObject.parseObject(jsonString)
                if(jsonObject!=null){
                    // With a page size of 10 and pageNum 2, a total of 20 gives isLastPage true and
                    // 21 gives false.
                    val total=DataUtils.getIntData(jsonObject,"total")
                    // true once every record fits into the pages loaded so far
                    isLastPage=total<=view.pageNum* MyApplication.pageSize

                    // If parseArray returns null, no rows are added but isLastPage stays as
                    // computed.
                    val rows =  DataUtils.getData(jsonObject,"data")
                    val data=JSONArray.parseArray(rows)
                    if(data!=null){
                        // Zero rows make the range 0..-1, which runs no iterations; two rows run i
                        // = 0 and 1.
                        for(i in 0..(data.size-1)){
                            // A non-object element raises ClassCastException and sends the whole
                            // page to the catch.
                            val item= data.get(i)  as JSONObject
                            // Fresh child objects are created for every row, so no two entities
                            // share them.
                            val addr=OrderEntity.Addr("","","")
                            val user= OrderEntity.User("","","","")
                            val product= OrderEntity.Product("","","","")
                            // The placeholders satisfy the constructor.
                            val entity= OrderEntity("","","","",0,"","","",0,"","",user,product,addr)
                            entity.id=DataUtils.getData(item,"id")
                            entity.uid=DataUtils.getData(item,"uid")
                            entity.pid=DataUtils.getData(item,"pid")
                            entity.status=DataUtils.getData(item,"status")
                            // Only num and totalMoney use getIntData; the rest of the row's fields
                            // are read as strings.
                            entity.num=DataUtils.getIntData(item,"num")
                            entity.orderType=DataUtils.getData(item,"orderType")
                            entity.totalMoney=DataUtils.getIntData(item,"totalMoney")
                            entity.logisticsCode=DataUtils.getData(item,"logisticsCode")
                            entity.logisticsName=DataUtils.getData(item,"logisticsName")
                            entity.createTime=DataUtils.getData(item,"createTime")
                            val addrjsonStr= DataUtils.getData(item,"addr")
                            // Address fields are filled only when StringUtils.isNUll returns false
                            // for the addr text; otherwise entity.addr is not reassigned here.
                            if(!StringUtils.isNUll(addrjsonStr)){
                                val addrObject= JSONObject.parseObject(com.alibaba.fastjson.JSON.toJSON(addrjsonStr).toString())
                                addr.addr=DataUtils.getData(addrObject,"addr")
                                addr.uname=DataUtils.getData(addrObject,"uname")
                                addr.phonenum=DataUtils.getData(addrObject,"phonenum")
                                entity.addr=addr
                            }
                            val userjsonStr= DataUtils.getData(item,"user")
                            // User is parsed without the isNUll check applied to addr; a parse
                            // exception here ends in the catch.
                            val userObject= JSONObject.parseObject(com.alibaba.fastjson.JSON.toJSON(userjsonStr).toString())
                            user.id=DataUtils.getData(userObject,"id")
                            user.levelId=DataUtils.getData(userObject,"levelId")
                            user.phonenum=DataUtils.getData(userObject,"phonenum")
                            user.uname=DataUtils.getData(userObject,"uname")
                            entity.user=user

                            val productjsonStr= DataUtils.getData(item,"product")
                            // Product is read the same way as user, also without that check.
                            val productObject= JSONObject.parseObject(com.alibaba.fastjson.JSON.toJSON(productjsonStr).toString())
                            product.id=DataUtils.getData(productObject,"id")
                            product.productName=DataUtils.getData(productObject,"productName")
                            product.poster=DataUtils.getData(productObject,"poster")
                            product.type=DataUtils.getData(productObject,"type")
                            entity.product=product
                            list.add(entity)
                        }
                    }
                }
                // success can only be true here, so a page with no rows is still reported as a
                // success.
                mView.get()?.orderResult(success,isLastPage,list)
            }catch (e:Exception){
                // Rows already built are discarded and a failure is reported.
                mView.get()?.orderResult(false,isLastPage,ArrayList<OrderEntity>())
            }
        })
    }

}
