/*
 * Unwraps a ResponseData envelope inside an Rx map by returning its data; DataManager applies it
 * to most typed requests.
 */
package com.renvozo.skin.patient.data.net;

import com.renvozo.skin.patient.data.model.ResponseData;

import io.reactivex.functions.Function;

/**
 * Description： 网络请求 Rx Map拆包装数据
 */

public class ResponseDataFunc<D> implements Function<ResponseData<D>, D> {

    @Override
    public D apply(ResponseData<D> dResponseData) throws Exception {
            return dResponseData.getData();
    }
}
