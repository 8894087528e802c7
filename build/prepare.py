"""Lays out the build before compiling (run by Maven in generate-sources).

- unpacks the AARs that Maven copied to <target>/aar: their classes onto the class path (<target>/classes),
  their res/ rewritten for Debian's aapt (aar_res.py);
- links the sources in the build into <target>/src-build: src/main/java less the files named in
  build/excluded.txt (the sources kept out of the build for now; another list may be named);
- runs aapt on the manifest and src/main/res with the AARs' res, writing R for the app package, for each
  package in R_PACKAGES and for each AAR's package, and the resource package that Robolectric loads;
- writes Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
# Packages other than the manifest's whose R the code uses.
R_PACKAGES = [
    'com.coloros.galvetro.baseui',
    'com.garberex.appcompat',
    'com.oplus.findphone.client',
    'com.oplus.findmyphone',
    'com.oplus.findphone',
    'com.oplus.usercenter.sdk.findphoneverify',
    'com.platform.usercenter.sdk.verifysystembasic',
    'com.oplus.findphone.client.map',
    'com.oplus.findphone.client.view',
    'com.oplus.findphone.client.device',
    'com.oplus.findphone.client.util',
    'com.oplus.galvetro.baseui',
    'com.oplus.common.web',
    'com.heytap.webview.extension',
    'com.heytap.webview.extension.activity',
    'find.helper',
    'com.oplus.common.ui',
    'com.oplus.common.utils',
    'com.oplus.upgrade',
    'com.oplus.galvetro.activity',
    'com.oplus.galvetro.boot',
    'com.oplus.feedback.common.view',
    'com.oplus.galvetro.boot.activation.view',
    'com.support.uicontrol',
]


def unpack_aars(target):
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aar', '*.aar'))):
        out = os.path.join(target, 'aar-unpacked', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(target, 'classes'),
                                     [n for n in z.namelist() if not n.startswith('META-INF/')])
        # Kotlin finds an AAR's top-level functions (core-ktx's doOnEnd ...) through its .kotlin_module file
        # (kept here also for a build folder unpacked before).
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    modules = [n for n in z.namelist() if n.startswith('META-INF/') and n.endswith('.kotlin_module')]
                    missing = [n for n in modules if not os.path.exists(os.path.join(target, 'classes', n))]
                    if missing:
                        z.extractall(os.path.join(target, 'classes'), missing)
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
    return packages, res_dirs


def link_sources(target, excluded_list):
    src = os.path.join(ROOT, 'src', 'main', 'java')
    excluded = set()
    for line in open(excluded_list, encoding='utf-8'):
        line = line.split('#')[0].strip()
        if line:
            excluded.add(line)
    out = os.path.join(target, 'src-build')
    shutil.rmtree(out, ignore_errors=True)
    for folder, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(folder, name), src)
            if rel in excluded or not name.endswith(('.java', '.kt')):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(folder, name), os.path.join(out, rel))


def run_aapt(target, framework, packages, res_dirs):
    aar_res = os.path.join(target, 'aar-res')
    if not os.path.isdir(aar_res):
        subprocess.run([sys.executable, os.path.join(ROOT, 'build', 'aar_res.py'), framework, aar_res] + res_dirs,
                       check=True)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for d in sorted(os.listdir(aar_res)):
        cmd += ['-S', os.path.join(aar_res, d)]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--auto-add-overlay', '--extra-packages', ':'.join(sorted(set(packages + R_PACKAGES))),
            '-I', framework, '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)


def write_test_config(target):
    folder = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src', 'main', 'assets'))


def main():
    target, framework = os.path.abspath(sys.argv[1]), sys.argv[2]
    packages, res_dirs = unpack_aars(target)
    link_sources(target, sys.argv[3] if len(sys.argv) > 3 else os.path.join(ROOT, 'build', 'excluded.txt'))
    run_aapt(target, framework, packages, res_dirs)
    sys.path.insert(0, os.path.join(ROOT, 'build'))
    import aar_res, r_styleable
    r_styleable.restore(target, aar_res.framework_names(framework))
    write_test_config(target)


if __name__ == '__main__':
    main()
