/*
 * Adds no members to Criteria; ProductListPara extends it, and BillListActivity sets its PageSize.
 */
package com.obnofen.model.in;

import com.obnofen.domain.Criteria;

public class GolfCriteria extends Criteria{
}
