package cn.valmevik.sayingwrod.http;

import cn.valmevik.sayingwrod.http.bean.ResLibFileData;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The resource library service (HttpManager.provideResLibApi). Its answers are not encrypted and
 * carry code 200 on success.
 */
public interface ResLibApi {

    @GET("reslib/types")
    Observable<ResLibResponse<List<ResLibType>>> getResLibTypes(@Query("page") int page, @Query("pagesize") int pageSize);

    @GET("reslib/files")
    Observable<ResLibResponse<List<ResLibFileData>>> resourceList(@Query("page") int page, @Query("pagesize") int pageSize, @Query("type") int classType);

    /**
     * The library's answer: code (200 is ok), msg and data.
     */
    class ResLibResponse<D> {
        private int code;
        private String msg;
        private D data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public D getData() {
            return data;
        }
    }

    /**
     * A file type of the library.
     */
    class ResLibType {
        private int id;
        private String name;
        private int sort;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }
    }
}
