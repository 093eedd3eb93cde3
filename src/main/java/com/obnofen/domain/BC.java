package com.obnofen.domain;

/**
 * C 的另一个名字
 */
public class BC extends C {
}
