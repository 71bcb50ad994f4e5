/*
 * Stand-in for the host server's add-on context factory: hands a plug-in the host's services
 * (NmmAddonContextFactory -> NmmAddonContext -> DSView -> UtilityService).
 */
package com.valtarex.dsview.external.nmmapi;

public class NmmAddonContextFactory
{
	private static final NmmAddonContextFactory s_factory = new NmmAddonContextFactory();
	private final NmmAddonContext m_context = new NmmAddonContext();

	public static NmmAddonContextFactory getNmmAddonContextFactory()
	{
		return s_factory;
	}

	public NmmAddonContext getNmmAddonContext() throws DSViewException
	{
		return m_context;
	}

	public static class NmmAddonContext
	{
		private final DSView m_dsview = new DSView();

		public DSView getDSView() throws DSViewException
		{
			return m_dsview;
		}
	}

	public static class DSView
	{
		private final UtilityService m_utilityService = new UtilityService();

		public UtilityService getUtilityService() throws DSViewException
		{
			return m_utilityService;
		}
	}
}
