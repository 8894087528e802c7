/*
 * Binds the cloud config code to FindCloudConfigEntity and delivers each update through an
 * Observable.
 */
package com.oplus.find.cloudconfig;

import com.heytap.nearx.cloudconfig.anotation.Config;
import com.heytap.nearx.cloudconfig.observable.Observable;

@Config(configCode = "findCloudConfig")
public interface FindCloudConfigApi {

    Observable<FindCloudConfigEntity> getFindCloudConfig();

}
