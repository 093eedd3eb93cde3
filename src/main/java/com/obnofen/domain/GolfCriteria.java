/*
 * Golf search criteria that add nothing to the inherited Criteria fields.
 */
package com.obnofen.domain;

public class GolfCriteria extends Criteria{
}
