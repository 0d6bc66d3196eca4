package com.elsarix.extension.camerarollextended.assets;

import android.graphics.Bitmap;

/**
 * The image that a request loaded for an asset, kept until it is read.
 */
public class AssetRequestResult
{
	/**
	 * All three fields are fixed at construction. The image stays paired with the asset and
	 * request that produced it.
	 */
	public final Asset asset;
	public final AssetRequest request;
	public final Bitmap image;

	public AssetRequestResult( Asset asset, AssetRequest request, Bitmap image )
	{
		this.asset = asset;
		this.request = request;
		this.image = image;
	}
}
