// Stand-in for the Baidu game SDK (sign-in, billing, ads), which is not available here.
package com.baidu.gamesdk;

public interface IResponse<T> {

	void onResponse(int resultCode, String resultDesc, T extraData);
}
