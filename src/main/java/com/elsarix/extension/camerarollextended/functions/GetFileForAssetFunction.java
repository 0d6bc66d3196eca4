package com.elsarix.extension.camerarollextended.functions;

/**
 * The file for an asset is its native path, as getNativePathForAsset gives it.
 */
public class GetFileForAssetFunction
        extends GetNativePathForAssetFunction
{
}
