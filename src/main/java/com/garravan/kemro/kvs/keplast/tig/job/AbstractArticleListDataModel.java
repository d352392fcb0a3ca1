/*
 * Base for article list models. It binds the job's article list length and article array variables
 * as a single sArticleName column. The no-argument constructor passes no changed-flag variable
 * name.
 */
package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.kemro.kvs.keplast.tig.vartextlist.AbstractVarTextListDataModel;

public abstract class AbstractArticleListDataModel extends
		AbstractVarTextListDataModel
{
	public AbstractArticleListDataModel()
	{
		super(null, "TIG.sv_TIGHmi.job.jobData.iArticleListLength","TIG.sv_TIG.job.jobData.yJobArticle",new String[]{"sArticleName"});
	}

	public AbstractArticleListDataModel(String varNameChangedFlag)
	{
		super(varNameChangedFlag, "TIG.sv_TIGHmi.job.jobData.iArticleListLength","TIG.sv_TIG.job.jobData.yJobArticle",new String[]{"sArticleName"});
	}


	public void resetChangedFlag()
	{
		
	}
}
