/*
 * Runtime field annotation naming the activity class a template constant opens; TemplateUtils
 * reads it reflectively.
 */
package com.priletor.helpdesk.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注template常量对应的跳转页面
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TemplateClass {
    Class<?> template();
}
