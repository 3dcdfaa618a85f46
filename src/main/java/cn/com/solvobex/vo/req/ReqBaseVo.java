/*
 * Empty class that declares no fields or methods, so it gives a subclass no state.
 */
package cn.com.solvobex.vo.req;

public class ReqBaseVo {

}
