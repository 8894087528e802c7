/*
 * Registers SessionViewModel and VerifySysBasicViewModel in a Dagger multibound map keyed by class
 * via @ViewModelKey. It also binds VerifySysViewModelFactory as the ViewModelProvider.Factory
 * within the activity scope.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.platform.usercenter.sdk.verifysystembasic.di.scope.ActivityScope
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysViewModelFactory

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class VerifySysVmModule {

    @IntoMap
    @ViewModelKey(SessionViewModel::class)
    @Binds
    abstract fun provideSessionViewModel(sessionViewModel: SessionViewModel): ViewModel

    @IntoMap
    @ViewModelKey(VerifySysBasicViewModel::class)
    @Binds
    abstract fun provideVerifySysBasicViewModel(viewModel: VerifySysBasicViewModel): ViewModel

    /**
     * Scoped, so one factory instance is shared within each activity-scoped component.
     */
    @ActivityScope
    @Binds
    abstract fun buildViewModelFactory(factory: VerifySysViewModelFactory): ViewModelProvider.Factory
}
