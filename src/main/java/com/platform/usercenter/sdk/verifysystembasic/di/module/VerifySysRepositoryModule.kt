/*
 * Supplies the activity-scoped repository layer. The remote data source wraps a VerifySysBasicApi
 * proxy created from the injected Retrofit, and the nested binds module maps
 * IVerifySysBasicRepository to VerifySysBasicRepository. Both are @ActivityScope, so each scoped
 * component shares one instance of each.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module

import com.platform.usercenter.sdk.verifysystembasic.api.VerifySysBasicApi
import com.platform.usercenter.sdk.verifysystembasic.di.scope.ActivityScope
import com.platform.usercenter.sdk.verifysystembasic.repository.IVerifySysBasicRepository
import com.platform.usercenter.sdk.verifysystembasic.repository.VerifySysBasicRepository
import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

/**
 * Repository 数据提供类
 *
 */
@Module
class VerifySysRepositoryModule {

    @ActivityScope
    @Provides
    fun provideVerifySysDataSource(retrofit: Retrofit): RemoteVerifySysBasicDataSource {
        // retrofit.create builds the API proxy here; because the method is scoped, this happens
        // once per scoped component.
        return RemoteVerifySysBasicDataSource(retrofit.create(VerifySysBasicApi::class.java))
    }

    /**
     * 绑定Repository接口到对应的实现
     */
    @Module
    abstract class BaseRepositoryModuleBinds {

        @ActivityScope
        @Binds
        abstract fun bindVerifySysRepository(
            basicRepository: VerifySysBasicRepository
        ): IVerifySysBasicRepository
    }
}
