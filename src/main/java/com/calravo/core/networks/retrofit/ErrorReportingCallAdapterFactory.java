package com.calravo.core.networks.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Every service method gets a reporting wrapper around the adapter that the Rx factory picks for
 * its return type; a return type that the Rx factory does not handle is left to the next factory.
 */
public class ErrorReportingCallAdapterFactory extends CallAdapter.Factory {

  private final RxJavaCallAdapterFactory rxAdapterFactory;

  public ErrorReportingCallAdapterFactory(RxJavaCallAdapterFactory rxAdapterFactory) {
    this.rxAdapterFactory = rxAdapterFactory;
  }

  @Override
  public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    CallAdapter<?> delegate = rxAdapterFactory.get(returnType, annotations, retrofit);
    return delegate == null ? null : new ErrorReportingCallAdapter(retrofit, delegate);
  }
}
